/*
 * Host side, not the app's: stands in for httpclient 4.5's class of this name on the test and
 * start class path, where test-classes come before the httpclient jar. Under Robolectric,
 * android-all's old org.apache.http.conn.ssl.SSLSocketFactory hides httpclient's, so the https
 * scheme that httpclient's own createDefault registers fails with IncompatibleClassChangeError
 * (the old class is no SchemeSocketFactory). This createDefault registers https with the JVM's
 * TLS (which trusts the stand-in server through -Djavax.net.ssl.trustStore and checks the host
 * name), so DefaultHttpClient reaches the stand-in's 443 listener as it would a server on a device.
 */
package org.apache.http.impl.conn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class SchemeRegistryFactory {

    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // Where httpclient's createDefault passes SSLSocketFactory.getSocketFactory(), this passes
        // Tls, so httpclient's hostname verifier never runs on these connections.
        registry.register(new Scheme("https", 443, new Tls()));
        return registry;
    }

    /** https over the JVM's default TLS socket factory. */
    private static final class Tls implements SchemeLayeredSocketFactory {

        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
                HttpParams params) throws IOException {
            Socket plain = socket == null ? new Socket() : socket;
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
        }

        public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params)
                throws IOException {
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(socket, host, port, true);
            SSLParameters checks = tls.getSSLParameters();
            checks.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(checks);
            tls.startHandshake();
            return tls;
        }

        /**
         * httpclient's SSLSocketFactory.isSecure rejects a null, non-TLS or closed socket before
         * returning true, but this one returns true for any socket.
         */
        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}
