/*
 * Wraps another SSLSocketFactory and passes every cipher-suite query and socket creation to it,
 * then limits each returned SSLSocket to TLSv1.2. Sockets that are not SSLSocket pass through
 * unchanged.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Enable TLSv 1.2
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the whole protocol list, so any other version the delegate had
     * enabled, older or newer, is switched off.
     */
    private final String [] tlsVersions = { "TLSv1.2" };
    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket s; autoClose tells the
        // delegate whether closing the TLS socket also closes s.
        return enableTlsV1_2(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port)
            throws IOException, UnknownHostException {
        return enableTlsV1_2(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return enableTlsV1_2(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsV1_2(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsV1_2(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * The protocol restriction is applied after creation; it takes effect because the handshake
     * has not started yet.
     */
    private Socket enableTlsV1_2(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsVersions);
        }
        return socket;
    }

}
