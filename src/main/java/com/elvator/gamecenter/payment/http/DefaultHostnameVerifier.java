/*
 * Checks a server's hostname against its TLS session by passing both to the platform's default
 * HttpsURLConnection verifier, adding no rules of its own.
 */
package com.elvator.gamecenter.payment.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
