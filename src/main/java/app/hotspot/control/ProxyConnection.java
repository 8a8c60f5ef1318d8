/*
 * Implements a small HTTP and CONNECT proxy on non-blocking NIO channels driven by a selector.
 * Each handler owns one client channel and, once opened, one remote channel. Both channels are
 * registered with the same handler as attachment, so a read on either side returns to it. Until
 * remote exists, reads accumulate in header. After that, each read is copied straight to the
 * opposite channel through the handler's single 16 KB buffer. A read end or a write failure closes
 * both channels.
 */
package app.hotspot.control;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Per-connection handler of the hotspot proxy. The selector loop (SelectorTask) hands it each
 * ready key: an accept registers the new client with a handler of its own, the client's first
 * request opens the target (a CONNECT tunnel or a plain HTTP request), and after that the bytes
 * are relayed both ways.
 */
public final class ProxyConnection {
    public final Context context;
    /**
     * Set by the accepting handler right after construction. The handler attached to the listening
     * channel never has one.
     */
    public SocketChannel client;
    /**
     * Null until the target connects. Once it is set, handleKey switches from header parsing to
     * relaying.
     */
    public SocketChannel remote;
    /**
     * Collects client bytes across reads until the blank line that ends the header appears. It is
     * reset after the target opens.
     */
    public final ByteArrayOutputStream header = new ByteArrayOutputStream();
    /**
     * Holds one read at a time, so a single relayed chunk is at most 16384 bytes.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(16384);

    public ProxyConnection(Context context) {
        this.context = context;
    }

    public final void handleKey(SelectionKey key) throws IOException {
        // The listening channel's key carries the accepting handler. Each accepted client gets a
        // fresh handler, so per-connection state is never shared.
        if (key.isValid() && key.isAcceptable()) {
            SocketChannel channel = ((ServerSocketChannel) key.channel()).accept();
            // accept on a non-blocking channel returns null when no connection is pending, so a
            // spurious wakeup does nothing.
            if (channel != null) {
                channel.configureBlocking(false);
                ProxyConnection handler = new ProxyConnection(context);
                handler.client = channel;
                channel.register(key.selector(), SelectionKey.OP_READ, handler);
            }
            return;
        }
        if (!key.isValid() || !key.isReadable()) {
            return;
        }
        SocketChannel from = (SocketChannel) key.channel();
        buffer.clear();
        int read;
        try {
            read = from.read(buffer);
        } catch (IOException e) {
            // A read exception is treated the same as end of stream.
            read = -1;
        }
        if (read < 0) {
            close();
            return;
        }
        buffer.flip();
        try {
            if (remote != null) {
                // The key's channel gives the direction: bytes from the client go to the remote,
                // and bytes from the remote go back to the client.
                writeFully(from == client ? remote : client, buffer);
            } else {
                readHeader(key);
            }
        } catch (IOException e) {
            // A peer that went away ends both sides.
            close();
        }
    }

    public final void readHeader(SelectionKey key) throws IOException {
        // Until the target is open, the client's bytes are collected up to the end of the header.
        header.write(buffer.array(), 0, buffer.limit());
        byte[] data = header.toByteArray();
        // ISO-8859-1 maps each byte to exactly one char, so the index found in the string is also
        // the byte offset into data.
        int end = new String(data, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n");
        if (end < 0) {
            return;
        }
        // end + 4 is the offset just past CRLFCRLF. With the terminator starting at 30, bytes 0 to
        // 33 form the header and any bytes from 34 on are body.
        openRemote(key, data, end + 4);
    }

    public final void openRemote(SelectionKey key, byte[] data, int headerEnd) throws IOException {
        String head = new String(data, 0, headerEnd, StandardCharsets.ISO_8859_1);
        int lineEnd = head.indexOf("\r\n");
        String[] requestLine = head.substring(0, lineEnd).split(" ");
        if (requestLine.length < 3) {
            reply("HTTP/1.1 400 Bad Request\r\n\r\n");
            return;
        }
        boolean tunnel = requestLine[0].equalsIgnoreCase("CONNECT");
        String host;
        int port;
        String forward = null;
        if (tunnel) {
            // CONNECT host:port HTTP/1.1
            int colon = requestLine[1].lastIndexOf(':');
            host = colon > 0 ? requestLine[1].substring(0, colon) : requestLine[1];
            // lastIndexOf takes the final colon, so example.com:8443 gives host example.com and
            // port 8443. Without a colon, the port defaults to 443.
            port = colon > 0 ? Integer.parseInt(requestLine[1].substring(colon + 1)) : 443;
        } else {
            // GET http://host:port/path HTTP/1.1 goes on to the host as GET /path HTTP/1.1.
            URI uri = URI.create(requestLine[1]);
            host = uri.getHost();
            // getPort returns -1 when the URI has no port, and 80 is used then.
            port = uri.getPort() == -1 ? 80 : uri.getPort();
            if (host == null) {
                reply("HTTP/1.1 400 Bad Request\r\n\r\n");
                return;
            }
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path = path + "?" + uri.getRawQuery();
            }
            // head.substring(lineEnd) keeps the original header lines and the closing blank line
            // as they were. Only the request target is rewritten.
            forward = requestLine[0] + " " + path + " " + requestLine[2] + head.substring(lineEnd);
        }
        try {
            // open with an address connects in blocking mode, so this waits for the connection
            // before the channel is switched to non-blocking.
            remote = SocketChannel.open(new InetSocketAddress(host, port));
        } catch (Exception e) {
            remote = null;
            reply("HTTP/1.1 502 Bad Gateway\r\n\r\n");
            return;
        }
        remote.configureBlocking(false);
        // Registered with this same handler, so reads from the remote come back here and are
        // relayed to the client.
        remote.register(key.selector(), SelectionKey.OP_READ, this);
        if (tunnel) {
            // For CONNECT, the client is told the tunnel is up. For plain HTTP, the rewritten head
            // goes to the target instead.
            writeFully(client, ByteBuffer.wrap("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1)));
        } else {
            writeFully(remote, ByteBuffer.wrap(forward.getBytes(StandardCharsets.ISO_8859_1)));
        }
        // Bytes that came after the header (a request body or the first bytes of the tunnel).
        writeFully(remote, ByteBuffer.wrap(data, headerEnd, data.length - headerEnd));
        // Cleared so the buffered bytes are not sent again. From now on the handler stays in relay
        // mode, because remote is set.
        header.reset();
    }

    /**
     * Sends a fixed status line and closes both sides. In this code it is called only before
     * remote is open.
     */
    public final void reply(String response) throws IOException {
        writeFully(client, ByteBuffer.wrap(response.getBytes(StandardCharsets.ISO_8859_1)));
        close();
    }

    public static void writeFully(SocketChannel channel, ByteBuffer data) throws IOException {
        // Loops until every byte is written, yielding whenever the channel accepts none because
        // its send buffer is full. The calling thread does nothing else meanwhile.
        while (data.hasRemaining()) {
            if (channel.write(data) == 0) {
                Thread.yield();
            }
        }
    }

    /**
     * Each close has its own try, so a failure on the client side does not stop the remote from
     * closing. Closing a channel also cancels its selection keys.
     */
    public final void close() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (remote != null) {
                remote.close();
            }
        } catch (IOException ignored) {
        }
    }
}
