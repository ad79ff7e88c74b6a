/*
 * Hands every hostname check to whatever verifier HttpsURLConnection currently holds as its
 * default and returns that verdict unchanged.
 */
package com.elvator.gamecenter.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
