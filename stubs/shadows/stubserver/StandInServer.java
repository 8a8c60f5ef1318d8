/*
 * STAND-IN: the app's servers (resources, updates, purchases, credits, health, config download)
 * and the plain-HTTP hosts the code names (ip-api.com, clients3.google.com) can't be had here.
 * This one small HTTP server on 127.0.0.1 answers them: the keys stand-in points the app's hosts
 * at it and the JVM's http.proxyHost sends the literal hosts to it. Each answer is computed from
 * the request by an Endpoint class named after the first path segment (or, for a proxied host,
 * after the host), from data files in stubs/server-data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public final class StandInServer {
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its base URL. */
    public static synchronized String baseUrl() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.server.port", 0)), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInServer::serve);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reads a data file that the project ships for this server. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data.dir", "stubs/server-data"), name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        String name = host != null && !host.startsWith("127.0.0.1") && !host.startsWith("localhost")
                ? camel(host.replaceAll("[^A-Za-z0-9]+", " ")) : camel(path.split("/").length > 1 ? path.split("/")[1].replace('-', ' ').replace('_', ' ') : "root");
        Endpoint.Call call = new Endpoint.Call(exchange.getRequestMethod(), path, uri.getRawQuery(), read(exchange.getRequestBody()));
        Endpoint.Reply reply;
        String forced = System.getProperty("stub.status." + path);
        if (forced != null) {
            reply = new Endpoint.Reply(Integer.parseInt(forced), "{\"error\":\"forced\"}");
        } else {
            try {
                reply = ((Endpoint) Class.forName("stubserver." + name).getDeclaredConstructor().newInstance()).handle(call);
            } catch (ClassNotFoundException e) {
                reply = new Endpoint.Reply(404, "{\"error\":\"no endpoint " + name + "\"}");
            } catch (Exception e) {
                reply = new Endpoint.Reply(500, "{\"error\":\"" + e + "\"}");
            }
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String camel(String words) {
        StringBuilder b = new StringBuilder();
        for (String w : words.trim().split("\\s+")) {
            if (!w.isEmpty()) b.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return b.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
