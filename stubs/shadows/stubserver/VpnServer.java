/*
 * STAND-IN for a VPN server, the peer of the OpenVPN core stand-in (net.alrolin.openvpn.ovpncliJNI).
 * It listens on 127.0.0.1 (TCP and UDP on one port) and speaks the core stand-in's line protocol:
 * "HELLO" or "AUTH <user> <password>" -> "OK <tunnel address>" (or "AUTH_FAILED" when the user or
 * password is empty), "PING <n>" -> "PONG <n>", "BYE" ends the link. start() sets the system
 * property stub.vpn.server, which points every remote of a config at this server, the way
 * http.proxyHost points plain HTTP at StandInServer.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class VpnServer {
    private static ServerSocket tcp;
    private static final AtomicInteger clients = new AtomicInteger();

    private VpnServer() {
    }

    /** Starts the server once; returns its port. */
    public static synchronized int start() {
        if (tcp == null) {
            try {
                tcp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", tcp.getLocalPort()));
                thread(VpnServer::acceptLoop);
                thread(() -> udpLoop(udp));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stub.vpn.server", "127.0.0.1:" + tcp.getLocalPort());
        }
        return tcp.getLocalPort();
    }

    private static void thread(Runnable body) {
        Thread thread = new Thread(body, "VpnServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The answer to one line, or null to end the link. */
    static String answer(String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "HELLO":
                return "OK 10.8.0." + (2 + clients.getAndIncrement() % 250);
            case "AUTH":
                return words.length == 3 && !words[1].isEmpty() && !words[2].isEmpty()
                        ? "OK 10.8.0." + (2 + clients.getAndIncrement() % 250) : "AUTH_FAILED";
            case "PING":
                return "PONG" + line.trim().substring(4);
            default:
                return null;
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = tcp.accept();
                thread(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                String reply = answer(line);
                if (reply == null) {
                    return;
                }
                out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    private static void udpLoop(DatagramSocket udp) {
        byte[] buffer = new byte[1500];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String reply = answer(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
