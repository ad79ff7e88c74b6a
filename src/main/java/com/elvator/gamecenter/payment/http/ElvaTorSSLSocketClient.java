/*
 * Supplies TLS pieces for HTTPS clients: the platform's default X509 trust manager, loaded once
 * when the class initializes, a socket factory that trusts through that manager, and the
 * platform's default hostname verifier. Because the static field initializes first, the trust
 * manager exists before any factory is built.
 */
package com.elvator.gamecenter.payment.http;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

public class ElvaTorSSLSocketClient {

    public static X509ExtendedTrustManager X509 = defaultTrustManager();

    private static X509ExtendedTrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Reached when none of the returned managers is an X509ExtendedTrustManager. Because this
        // runs from the static initializer, this error and the wrapped one surface as an
        // ExceptionInInitializerError on first use of the class.
        throw new IllegalStateException("No X509ExtendedTrustManager available");
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered. A fresh context is built on
            // every call.
            sslContext.init(null, new TrustManager[]{X509}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
