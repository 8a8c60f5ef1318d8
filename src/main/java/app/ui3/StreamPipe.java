/*
 * Runnable that relays one direction between a plain socket and a TLS socket through
 * ProxyServer.pipe. The constructor's argument order picks the direction: Socket first means plain
 * to TLS, SSLSocket first means TLS to plain. Two instances therefore cover both directions.
 */
package app.ui3;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public final class StreamPipe implements Runnable {

    public final int mode;
    public final Socket socket;
    public final SSLSocket sslSocket;
    public final ProxyServer server;

    public StreamPipe(ProxyServer server, Socket socket, SSLSocket sslSocket) {
        // Socket-first order gives mode 0, which copies plain input to TLS output.
        this.mode = 0;
        this.server = server;
        this.socket = socket;
        this.sslSocket = sslSocket;
    }

    public StreamPipe(ProxyServer server, SSLSocket sslSocket, Socket socket) {
        this.mode = 1;
        this.server = server;
        this.sslSocket = sslSocket;
        this.socket = socket;
    }

    /** relays one direction between the plain socket and the TLS socket **/
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    server.pipe(socket.getInputStream(), sslSocket.getOutputStream());
                } catch (IOException e) {
                    // An IOException while getting a stream is rethrown unchecked and ends this
                    // run; errors during copying are swallowed inside pipe.
                    throw new RuntimeException(e);
                }
                break;
            default:
                try {
                    server.pipe(sslSocket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }
}
