/*
 * Builds TLS parts from the platform defaults. createTrustManager picks the default X509 trust
 * manager, createSocketFactory wraps it in a TLS context, and createHostnameVerifier returns
 * OkHttp's verifier. The three are meant to be passed together to an OkHttp client builder.
 */
package com.ixdelor.health.xfjh.util;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS setup of the HTTP client: the platform's trusted certificates and host name checks.
 */
public class SslUtils {

    public static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            // This exception is thrown inside the try block, so callers receive it wrapped a
            // second time in IllegalStateException.
            throw new IllegalStateException("No X509TrustManager");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null random source makes
            // the context use the default one.
            context.init(null, new TrustManager[]{createTrustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
