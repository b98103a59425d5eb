/*
 * enableTls12OnPreLollipop builds a TLSv1.2 SSLContext on the system's default trust manager and
 * hands OkHttp a wrapper of its socket factory. Tls12SocketFactory forwards each createSocket call
 * to that factory and then adds TLSv1.2 to the new socket's enabled protocols, while cipher suites
 * pass through unchanged. The method itself checks no Android version, so it changes every client
 * it is given.
 */
package com.brirator.core.common.util.http;

import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Android 4.1 to 4.4 support TLS 1.2 but do not enable it: wraps the socket factory so that every
 * socket has it on.
 */
public class SSLHelper {

    private SSLHelper() {
    }

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder builder) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the device's installed CA certificates.
        factory.init((KeyStore) null);
        // The same trust manager goes to both the SSLContext and OkHttp, so the certificate checks
        // of the two agree.
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        // Throws when the platform has no TLSv1.2 provider; the method's throws clause passes it
        // on.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, new TrustManager[]{trustManager}, null);
        return builder.sslSocketFactory(new Tls12SocketFactory(context.getSocketFactory()), trustManager);
    }

    private static class Tls12SocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        private Socket enableTls12(Socket socket) {
            // Plain sockets are returned unchanged.
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                String[] protocols = sslSocket.getEnabledProtocols();
                // A socket that already has TLSv1.2 on is left as it is.
                if (!Arrays.asList(protocols).contains("TLSv1.2")) {
                    // Appends rather than replaces: enabled {TLSv1, TLSv1.1} becomes {TLSv1,
                    // TLSv1.1, TLSv1.2}, so older servers still connect.
                    String[] withTls12 = Arrays.copyOf(protocols, protocols.length + 1);
                    withTls12[protocols.length] = "TLSv1.2";
                    sslSocket.setEnabledProtocols(withTls12);
                }
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Layers TLS over an existing connection, e.g. a proxy tunnel; autoClose decides whether
         * closing the TLS socket closes s too.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws java.io.IOException {
            return enableTls12(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws java.io.IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws java.io.IOException {
            return enableTls12(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws java.io.IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws java.io.IOException {
            return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
