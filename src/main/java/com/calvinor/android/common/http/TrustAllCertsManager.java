/*
 * Provides an X509 trust manager that passes every check to the platform's default trust manager,
 * so certificate chains are accepted or rejected as the system would. It is the only trust manager
 * of the TLS context built in TrustAllSocketFactory.
 */
package com.calvinor.android.common.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllCertsManager implements X509TrustManager
{
    private TrustAllSocketFactory owner;
    private final X509TrustManager defaultTrustManager;

    TrustAllCertsManager(TrustAllSocketFactory owner)
    {
        this.owner = owner;
        // Looked up once; construction fails if no default trust manager can be found.
        this.defaultTrustManager = findDefaultTrustManager();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // A rejected chain still throws CertificateException, which rethrow passes on although
            // this method declares no checked exception.
            throw rethrow(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
    {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw rethrow(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return defaultTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager findDefaultTrustManager()
    {
        try {
            // Initializing with a null KeyStore loads the system's default trusted certificates.
            // The first X509 manager returned is used, and finding none leads to
            // IllegalStateException.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw rethrow(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
