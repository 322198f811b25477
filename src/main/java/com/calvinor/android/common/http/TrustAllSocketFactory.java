/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS context, in which
 * TrustAllCertsManager is the only trust manager. The keystore goes only to the superclass
 * constructor.
 */
package com.calvinor.android.common.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory
{
    private SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore keystore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(keystore);
        sslContext = SSLContext.getInstance("TLS");
        TrustManager trustManagers[] = {
            new TrustAllCertsManager(this)
        };
        // Null key managers and a null random source make the TLS context use the provider
        // defaults.
        sslContext.init(null, trustManagers, null);
    }

    @Override
    public final Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException
    {
        // Layers TLS over an already connected socket, for example one through a proxy. It then
        // checks the host name against the peer certificate with the inherited verifier, which
        // throws on a mismatch.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }

}
