/*
 * Provides a TLS socket factory and hostname verifier that defer to the platform's own certificate
 * checks. The system X509 trust manager is looked up once, during class initialisation, and kept
 * in DEFAULT_TRUST_MANAGER. The public X509 manager forwards every check to it, and
 * getSSLSocketFactory builds a fresh SSLContext around X509 on each call. getHostnameVerifier
 * hands back HttpsURLConnection's default verifier, so callers get both parts of standard TLS
 * validation from this class.
 */
package com.elvator.gamecenter.net;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认证书校验
 */
public class ElvaTorSSLSocketClient {
    /**
     * Evaluated in the static initialiser, so a lookup failure in defaultTrustManager surfaces as
     * an ExceptionInInitializerError the first time the class is used.
     */
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    /**
     * 委托系统默认校验的X509信任管理器
     */
    public static X509ExtendedTrustManager X509 = new X509ExtendedTrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
            // When the platform manager supports the extended API, the SSLEngine is passed through
            // so engine-aware checks can run. Otherwise the check falls back to the chain and auth
            // type alone.
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(x509Certificates, s, sslEngine);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(x509Certificates, s);
            }
        }
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(x509Certificates, s, sslEngine);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(x509Certificates, s);
            }
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() { return DEFAULT_TRUST_MANAGER.getAcceptedIssuers(); }
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
            // Follows the same pattern as the SSLEngine overloads, passing the Socket through when
            // the delegate accepts it.
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(x509Certificates, s, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(x509Certificates, s);
            }
        }
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(x509Certificates, s, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(x509Certificates, s);
            }
        }
        // The two-argument overloads carry no connection context, so they go straight to the
        // delegate.
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkClientTrusted(x509Certificates, s);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(x509Certificates, s);
        }
    };

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; if it offers none, control
            // falls through to the exception below.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Passing null for key managers leaves key selection to the provider default; only trust
     * decisions are routed through X509. Any setup exception is rethrown unchecked.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{ X509 },
                    new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
