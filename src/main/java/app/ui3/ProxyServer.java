/*
 * Holds the state of a local relay that forwards traffic to a remote host over TLS: ports, host
 * and key, a running flag, a thread pool, and the set of open sockets. pipe copies one stream into
 * another until the flag clears or the input ends. closeSocket closes a socket and removes it from
 * the tracked set.
 */
package app.ui3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProxyServer {

    public final String host;
    public final String authKey;
    public final int localPort;
    public final int remotePort;
    public ServerSocket serverSocket;
    /**
     * Shared by every pipe loop; setting it to false stops each loop at its next check.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A concurrent set, so sockets can be added and removed from pool threads.
     */
    public final Set<Socket> openSockets = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Built once for the class with mode 0, so it reports the platform's accepted issuers.
     */
    public static final TrustAllManager trustAll = new TrustAllManager(0);
    public final String[] protocols = new String[]{"TLSv1.2", "TLSv1.3"};

    public ProxyServer(int localPort, int remotePort, String host, String authKey) {
        this.host = host;
        this.localPort = localPort;
        this.remotePort = remotePort;
        this.authKey = authKey;
    }

    public final void closeSocket(final Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            // Errors from close are ignored, and the socket is removed from the set either way.
            openSockets.remove(socket);
        }
    }

    public final void pipe(InputStream in, OutputStream out) {
        final byte[] buffer = new byte[4096];
        try {
            while (running.get()) {
                // read blocks, so a cleared flag is only noticed after the next read returns.
                final int bytesRead = in.read(buffer);
                if (bytesRead == -1) break;
                out.write(buffer, 0, bytesRead);
                // Flushing after each chunk forwards data right away instead of waiting for a full
                // buffer.
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
