/*
 * STAND-IN for the OpenVPN core (the native library behind the ClientAPI_* wrappers), which can't
 * be had. It keeps each "native" object as a map of fields behind a numeric handle, evaluates the
 * config text it is given (remote, port, proto, auth-user-pass, static-challenge) and runs a plain
 * session: it opens a socket to the remote the config names (or to the system property
 * stub.vpn.server=host:port, the way http.proxyHost redirects plain HTTP), says HELLO or AUTH with
 * the given credentials in a small line protocol (see stubserver.VpnServer), asks the client for a
 * tun device with the address the peer assigns, then keeps the link alive with PING/PONG lines.
 * Events, log lines and byte counts come from what it did on the socket. No tunnel is carried.
 */
package net.alrolin.openvpn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ovpncliJNI {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Map<String, Object>> objects = new ConcurrentHashMap<>();

    private ovpncliJNI() {
    }

    private static long create(Map<String, Object> fields) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, fields);
        return handle;
    }

    private static Map<String, Object> obj(long handle) {
        Map<String, Object> fields = objects.get(handle);
        if (fields == null) {
            throw new NullPointerException("released or unknown object " + handle);
        }
        return fields;
    }

    private static void set(long handle, String name, Object value) {
        synchronized (obj(handle)) {
            obj(handle).put(name, value);
        }
    }

    private static String str(long handle, String name) {
        Object value = obj(handle).get(name);
        return value == null ? "" : value.toString();
    }

    private static boolean bool(long handle, String name) {
        return Boolean.TRUE.equals(obj(handle).get(name));
    }

    private static long num(long handle, String name) {
        Object value = obj(handle).get(name);
        return value == null ? 0 : ((Number) value).longValue();
    }

    private static void delete(long handle) {
        objects.remove(handle);
    }

    // ClientAPI_Config
    public static long new_ClientAPI_Config() {
        return create(new HashMap<>());
    }

    public static void delete_ClientAPI_Config(long h) {
        delete(h);
    }

    public static void ClientAPI_Config_content_set(long h, ClientAPI_Config self, String v) {
        set(h, "content", v);
    }

    public static void ClientAPI_Config_connTimeout_set(long h, ClientAPI_Config self, int v) {
        set(h, "connTimeout", v);
    }

    /**
     * Kept but never read, like the TLS, compression, IPv6, key-password, proxy, tun-persist and
     * DNS-fallback settings below; only content, connTimeout, serverOverride, protoOverride and
     * disableClientCert reach eval_config or the session, whereas the OpenVPN core applies such
     * settings to the connection.
     */
    public static void ClientAPI_Config_guiVersion_set(long h, ClientAPI_Config self, String v) {
        set(h, "guiVersion", v);
    }

    public static void ClientAPI_Config_tlsVersionMinOverride_set(long h, ClientAPI_Config self, String v) {
        set(h, "tlsVersionMinOverride", v);
    }

    public static void ClientAPI_Config_tlsCertProfileOverride_set(long h, ClientAPI_Config self, String v) {
        set(h, "tlsCertProfileOverride", v);
    }

    public static void ClientAPI_Config_compressionMode_set(long h, ClientAPI_Config self, String v) {
        set(h, "compressionMode", v);
    }

    public static void ClientAPI_Config_ipv6_set(long h, ClientAPI_Config self, String v) {
        set(h, "ipv6", v);
    }

    public static void ClientAPI_Config_externalPkiAlias_set(long h, ClientAPI_Config self, String v) {
        set(h, "externalPkiAlias", v);
    }

    public static void ClientAPI_Config_privateKeyPassword_set(long h, ClientAPI_Config self, String v) {
        set(h, "privateKeyPassword", v);
    }

    public static void ClientAPI_Config_disableClientCert_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "disableClientCert", v);
    }

    public static void ClientAPI_Config_serverOverride_set(long h, ClientAPI_Config self, String v) {
        set(h, "serverOverride", v);
    }

    public static void ClientAPI_Config_protoOverride_set(long h, ClientAPI_Config self, String v) {
        set(h, "protoOverride", v);
    }

    public static void ClientAPI_Config_altProxy_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "altProxy", v);
    }

    public static void ClientAPI_Config_tunPersist_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "tunPersist", v);
    }

    public static void ClientAPI_Config_info_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "info", v);
    }

    public static void ClientAPI_Config_googleDnsFallback_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "googleDnsFallback", v);
    }

    public static void ClientAPI_Config_forceAesCbcCiphersuites_set(long h, ClientAPI_Config self, boolean v) {
        set(h, "forceAesCbcCiphersuites", v);
    }

    // ClientAPI_EvalConfig
    public static void delete_ClientAPI_EvalConfig(long h) {
        delete(h);
    }

    public static boolean ClientAPI_EvalConfig_error_get(long h, ClientAPI_EvalConfig self) {
        return bool(h, "error");
    }

    public static String ClientAPI_EvalConfig_message_get(long h, ClientAPI_EvalConfig self) {
        return str(h, "message");
    }

    public static boolean ClientAPI_EvalConfig_externalPki_get(long h, ClientAPI_EvalConfig self) {
        return bool(h, "externalPki");
    }

    public static boolean ClientAPI_EvalConfig_autologin_get(long h, ClientAPI_EvalConfig self) {
        return bool(h, "autologin");
    }

    public static String ClientAPI_EvalConfig_staticChallenge_get(long h, ClientAPI_EvalConfig self) {
        return str(h, "staticChallenge");
    }

    public static boolean ClientAPI_EvalConfig_staticChallengeEcho_get(long h, ClientAPI_EvalConfig self) {
        return bool(h, "staticChallengeEcho");
    }

    public static String ClientAPI_EvalConfig_userlockedUsername_get(long h, ClientAPI_EvalConfig self) {
        return str(h, "userlockedUsername");
    }

    /** This core keeps no server list of an Access Server profile. */
    public static long ClientAPI_EvalConfig_serverList_get(long h, ClientAPI_EvalConfig self) {
        return 0;
    }

    public static void delete_ClientAPI_ServerEntryVector(long h) {
        delete(h);
    }

    // Plain holders
    public static void delete_ClientAPI_Event(long h) {
        delete(h);
    }

    public static boolean ClientAPI_Event_error_get(long h, ClientAPI_Event self) {
        return bool(h, "error");
    }

    public static String ClientAPI_Event_name_get(long h, ClientAPI_Event self) {
        return str(h, "name");
    }

    public static String ClientAPI_Event_info_get(long h, ClientAPI_Event self) {
        return str(h, "info");
    }

    public static void delete_ClientAPI_LogInfo(long h) {
        delete(h);
    }

    public static String ClientAPI_LogInfo_text_get(long h, ClientAPI_LogInfo self) {
        return str(h, "text");
    }

    public static void delete_ClientAPI_InterfaceStats(long h) {
        delete(h);
    }

    public static long ClientAPI_InterfaceStats_bytesIn_get(long h, ClientAPI_InterfaceStats self) {
        return num(h, "bytesIn");
    }

    public static long ClientAPI_InterfaceStats_bytesOut_get(long h, ClientAPI_InterfaceStats self) {
        return num(h, "bytesOut");
    }

    public static void delete_ClientAPI_ConnectionInfo(long h) {
        delete(h);
    }

    public static void delete_ClientAPI_LLVector(long h) {
        delete(h);
    }

    public static void delete_ClientAPI_MergeConfig(long h) {
        delete(h);
    }

    public static void delete_ClientAPI_ProvideCreds(long h) {
        delete(h);
    }

    public static long new_ClientAPI_ProvideCreds() {
        return create(new HashMap<>());
    }

    public static void ClientAPI_ProvideCreds_username_set(long h, ClientAPI_ProvideCreds self, String v) {
        set(h, "username", v);
    }

    public static void ClientAPI_ProvideCreds_password_set(long h, ClientAPI_ProvideCreds self, String v) {
        set(h, "password", v);
    }

    // External PKI requests: one object seen through its own and its base class's handle.
    public static long ClientAPI_ExternalPKICertRequest_SWIGUpcast(long h) {
        return h;
    }

    public static long ClientAPI_ExternalPKISignRequest_SWIGUpcast(long h) {
        return h;
    }

    public static void delete_ClientAPI_ExternalPKIRequestBase(long h) {
        delete(h);
    }

    public static void delete_ClientAPI_ExternalPKICertRequest(long h) {
        delete(h);
    }

    public static void delete_ClientAPI_ExternalPKISignRequest(long h) {
        delete(h);
    }

    public static void ClientAPI_ExternalPKIRequestBase_error_set(long h, ClientAPI_ExternalPKIRequestBase self, boolean v) {
        set(h, "error", v);
    }

    public static void ClientAPI_ExternalPKIRequestBase_invalidAlias_set(long h, ClientAPI_ExternalPKIRequestBase self, boolean v) {
        set(h, "invalidAlias", v);
    }

    public static void ClientAPI_ExternalPKIRequestBase_errorText_set(long h, ClientAPI_ExternalPKIRequestBase self, String v) {
        set(h, "errorText", v);
    }

    public static String ClientAPI_ExternalPKIRequestBase_alias_get(long h, ClientAPI_ExternalPKIRequestBase self) {
        return str(h, "alias");
    }

    public static void ClientAPI_ExternalPKICertRequest_cert_set(long h, ClientAPI_ExternalPKICertRequest self, String v) {
        set(h, "cert", v);
    }

    public static void ClientAPI_ExternalPKICertRequest_supportingChain_set(long h, ClientAPI_ExternalPKICertRequest self, String v) {
        set(h, "supportingChain", v);
    }

    public static String ClientAPI_ExternalPKISignRequest_data_get(long h, ClientAPI_ExternalPKISignRequest self) {
        return str(h, "data");
    }

    public static void ClientAPI_ExternalPKISignRequest_sig_set(long h, ClientAPI_ExternalPKISignRequest self, String v) {
        set(h, "sig", v);
    }

    // ClientAPI_OpenVPNClient: the session
    public static long new_ClientAPI_OpenVPNClient() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("session", new Session());
        return create(fields);
    }

    public static void delete_ClientAPI_OpenVPNClient(long h) {
        delete(h);
    }

    private static Session session(long h) {
        return (Session) obj(h).get("session");
    }

    /** Reads the config text the way the core does and keeps the result for connect(). */
    public static long ClientAPI_OpenVPNClient_eval_config(long h, ClientAPI_OpenVPNClient self, long configHandle, ClientAPI_Config config) {
        Map<String, Object> eval = new HashMap<>();
        Map<String, Object> cfg = new HashMap<>(obj(configHandle));
        String content = cfg.get("content") == null ? "" : cfg.get("content").toString();
        String host = null;
        String port = "1194";
        String proto = "udp";
        boolean authUserPass = false;
        boolean inlineKey = false;
        for (String raw : content.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "remote":
                    // The first remote is the one this core uses.
                    if (host == null && words.length > 1) {
                        // Later remote lines are never tried, whereas the OpenVPN core moves on to
                        // the next remote when one fails.
                        host = words[1];
                        if (words.length > 2) port = words[2];
                        if (words.length > 3) proto = words[3];
                    }
                    break;
                case "port":
                    if (words.length > 1) port = words[1];
                    break;
                case "proto":
                    if (words.length > 1) proto = words[1];
                    break;
                case "auth-user-pass":
                    authUserPass = true;
                    break;
                case "<key>":
                case "pkcs12":
                case "key":
                    inlineKey = true;
                    break;
                case "static-challenge":
                    int end = line.lastIndexOf(' ');
                    eval.put("staticChallenge", line.substring(words[0].length(), end).trim().replace("\"", ""));
                    eval.put("staticChallengeEcho", line.substring(end + 1).equals("1"));
                    break;
                default:
                    break;
            }
        }
        String serverOverride = cfg.get("serverOverride") == null ? "" : cfg.get("serverOverride").toString();
        String protoOverride = cfg.get("protoOverride") == null ? "" : cfg.get("protoOverride").toString();
        if (!serverOverride.isEmpty()) host = serverOverride;
        if (!protoOverride.isEmpty()) proto = protoOverride;
        proto = proto.toLowerCase().startsWith("tcp") ? "tcp" : "udp";
        if (content.trim().isEmpty()) {
            eval.put("error", true);
            eval.put("message", "ERR_PROFILE_NO_CONFIG: profile is empty");
        } else if (host == null) {
            eval.put("error", true);
            eval.put("message", "ERR_PROFILE_OPTION: option 'remote' is missing");
        } else if (!port.matches("\\d{1,5}") || Integer.parseInt(port) > 65535) {
            eval.put("error", true);
            eval.put("message", "ERR_PROFILE_OPTION: bad port " + port);
        } else {
            eval.put("error", false);
            eval.put("message", "");
        }
        eval.put("autologin", !authUserPass);
        // A profile with neither credentials nor its own key signs through an external key.
        eval.put("externalPki", !authUserPass && !inlineKey && !Boolean.TRUE.equals(cfg.get("disableClientCert")));
        Session session = session(h);
        synchronized (session) {
            session.config = cfg;
            session.host = host;
            session.port = port;
            session.proto = proto;
            session.authUserPass = authUserPass;
            session.evalError = Boolean.TRUE.equals(eval.get("error"));
        }
        return create(eval);
    }

    public static void ClientAPI_OpenVPNClient_provide_creds(long h, ClientAPI_OpenVPNClient self, long credsHandle, ClientAPI_ProvideCreds creds) {
        Session session = session(h);
        synchronized (session) {
            session.username = str(credsHandle, "username");
            session.password = str(credsHandle, "password");
        }
    }

    public static long ClientAPI_OpenVPNClient_tun_stats(long h, ClientAPI_OpenVPNClient self) {
        Session session = session(h);
        Map<String, Object> stats = new HashMap<>();
        synchronized (session) {
            stats.put("bytesIn", session.bytesIn);
            stats.put("bytesOut", session.bytesOut);
        }
        return create(stats);
    }

    public static void ClientAPI_OpenVPNClient_stop(long h, ClientAPI_OpenVPNClient self) {
        session(h).command("stop", 0);
    }

    public static void ClientAPI_OpenVPNClient_pause(long h, ClientAPI_OpenVPNClient self, String reason) {
        session(h).command("pause", 0);
    }

    public static void ClientAPI_OpenVPNClient_resume(long h, ClientAPI_OpenVPNClient self) {
        session(h).command("resume", 0);
    }

    public static void ClientAPI_OpenVPNClient_reconnect(long h, ClientAPI_OpenVPNClient self, int seconds) {
        session(h).command("reconnect", seconds);
    }

    /** Runs the session on the calling thread until it is stopped or fails. */
    public static void ClientAPI_OpenVPNClient_connect(long h, ClientAPI_OpenVPNClient self) {
        session(h).run(self);
    }

    /** One client's connection state; its monitor guards every field. */
    private static final class Session {
        Map<String, Object> config;
        String host;
        String port;
        String proto;
        boolean authUserPass;
        boolean evalError = true;
        String username;
        String password;
        long bytesIn;
        long bytesOut;
        boolean stopRequested;
        boolean paused;
        int reconnectSeconds = -1;
        Link link;

        synchronized void command(String what, int seconds) {
            switch (what) {
                case "stop":
                    stopRequested = true;
                    break;
                case "pause":
                    paused = true;
                    break;
                case "resume":
                    paused = false;
                    break;
                default:
                    reconnectSeconds = Math.max(0, seconds);
                    break;
            }
            notifyAll();
            // A stop breaks a pending read at once.
            if (stopRequested && link != null) link.close();
        }

        void event(ClientAPI_OpenVPNClient self, String name, boolean error, String info) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("name", name);
            fields.put("error", error);
            fields.put("info", info);
            self.event(new ClientAPI_Event(create(fields), true));
        }

        void log(ClientAPI_OpenVPNClient self, String text) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("text", text);
            self.log(new ClientAPI_LogInfo(create(fields), true));
        }

        void run(ClientAPI_OpenVPNClient self) {
            synchronized (this) {
                stopRequested = false;
                paused = false;
                reconnectSeconds = -1;
                bytesIn = 0;
                bytesOut = 0;
            }
            if (evalError) {
                event(self, "CLIENT_HALT", true, "config was not evaluated or has errors");
                return;
            }
            if (authUserPass && (username == null || username.isEmpty())) {
                event(self, "NEED_CREDS", true, "the profile needs a username and password");
                return;
            }
            // Here connTimeout bounds each socket connect and read, and zero, a negative or a
            // missing value means 30 seconds, unlike the OpenVPN core, where it bounds the whole
            // connection attempt and 0 means retrying without limit.
            int timeout = config.get("connTimeout") instanceof Integer && (Integer) config.get("connTimeout") > 0 ? (Integer) config.get("connTimeout") : 30;
            String redirect = System.getProperty("stub.vpn.server", "");
            log(self, "Contacting " + host + ":" + port + " via " + proto.toUpperCase());
            boolean tunOpen = false;
            while (true) {
                event(self, "RESOLVE", false, host);
                InetSocketAddress target;
                try {
                    target = redirect.isEmpty() ? new InetSocketAddress(InetAddress.getByName(host), Integer.parseInt(port))
                            : new InetSocketAddress(InetAddress.getByName(redirect.substring(0, redirect.lastIndexOf(':'))),
                            Integer.parseInt(redirect.substring(redirect.lastIndexOf(':') + 1)));
                } catch (UnknownHostException e) {
                    // A failed lookup ends connect() at once with no DISCONNECTED event, whereas
                    // the OpenVPN core treats a transport error as non-fatal and retries.
                    event(self, "TRANSPORT_ERROR", true, "cannot resolve " + host);
                    return;
                }
                event(self, "WAIT", false, "");
                event(self, "CONNECTING", false, "");
                Link link;
                String reply;
                try {
                    link = proto.equals("tcp") ? new TcpLink(target, timeout) : new UdpLink(target, timeout);
                    synchronized (this) {
                        this.link = link;
                        if (stopRequested) link.close();
                    }
                    String hello = authUserPass ? "AUTH " + username + " " + (password == null ? "" : password) : "HELLO";
                    count(link.send(hello), 0);
                    reply = link.receive();
                    count(0, reply == null ? 0 : reply.length() + 1);
                } catch (SocketTimeoutException e) {
                    event(self, "CONNECTION_TIMEOUT", true, host + ":" + port);
                    return;
                } catch (IOException e) {
                    if (stopped()) break;
                    // As with the lookup above, a transport failure while connecting halts the
                    // session instead of the retry the OpenVPN core makes; only a stop requested
                    // meanwhile leads on to the normal DISCONNECTED event.
                    event(self, "TRANSPORT_ERROR", true, e.getMessage() == null ? e.toString() : e.getMessage());
                    return;
                }
                if (reply == null || reply.startsWith("AUTH_FAILED")) {
                    link.close();
                    event(self, reply == null ? "TRANSPORT_ERROR" : "AUTH_FAILED", true, reply == null ? "connection closed by peer" : "");
                    return;
                }
                String address = reply.startsWith("OK ") ? reply.substring(3).trim() : "10.8.0.2";
                event(self, "ASSIGN_IP", false, address);
                if (!tunOpen) {
                    // Only this one tun call is made, with a fixed /24 prefix and no routes or DNS
                    // servers, whereas the OpenVPN core first hands the client the pushed address,
                    // routes and DNS servers through a series of tun_builder_* calls and only then
                    // asks for the device.
                    if (self.tunBuilderEstablish(address, 24) < 0) {
                        link.close();
                        event(self, "TUN_SETUP_FAILED", true, "the VPN interface could not be established");
                        return;
                    }
                    tunOpen = true;
                }
                event(self, "CONNECTED", false, (username == null || username.isEmpty() ? "" : username + "@") + host + ":" + port + " (" + address + ") via " + proto.toUpperCase());
                log(self, "Connected, tunnel address " + address);
                int again = keepAlive(self, link);
                link.close();
                if (again < 0) break;
                event(self, "RECONNECTING", false, "");
                synchronized (this) {
                    try {
                        if (again > 0 && !stopRequested) wait(again * 1000L);
                    } catch (InterruptedException e) {
                        stopRequested = true;
                    }
                    if (stopRequested) break;
                }
            }
            event(self, "DISCONNECTED", false, "");
        }

        private synchronized boolean stopped() {
            return stopRequested;
        }

        private synchronized void count(long out, long in) {
            bytesOut += out;
            bytesIn += in;
        }

        /**
         * Pings the peer once a second while not paused. Returns -1 when the session should end,
         * or the seconds to wait before reconnecting.
         */
        private int keepAlive(ClientAPI_OpenVPNClient self, Link link) {
            long sequence = 0;
            boolean wasPaused = false;
            while (true) {
                boolean pausedNow;
                synchronized (this) {
                    if (stopRequested) {
                        try {
                            count(link.send("BYE"), 0);
                        } catch (IOException e) {
                            // The peer is gone already.
                        }
                        return -1;
                    }
                    if (reconnectSeconds >= 0) {
                        int seconds = reconnectSeconds;
                        reconnectSeconds = -1;
                        return seconds;
                    }
                    pausedNow = paused;
                }
                if (pausedNow != wasPaused) {
                    event(self, pausedNow ? "PAUSE" : "RESUME", false, "");
                    wasPaused = pausedNow;
                }
                if (!pausedNow) {
                    try {
                        String ping = "PING " + (++sequence);
                        count(link.send(ping), 0);
                        String pong = link.receive();
                        if (pong == null) {
                            if (stopped()) return -1;
                            event(self, "TRANSPORT_ERROR", true, "connection closed by peer");
                            return 2;
                        }
                        count(0, pong.length() + 1);
                    } catch (IOException e) {
                        if (stopped()) return -1;
                        event(self, "TRANSPORT_ERROR", true, e.getMessage() == null ? e.toString() : e.getMessage());
                        return 2;
                    }
                }
                synchronized (this) {
                    try {
                        // The one-second interval is fixed, unlike the OpenVPN core, whose
                        // keepalive interval comes from the ping or keepalive options of the
                        // profile or the server.
                        if (!stopRequested && reconnectSeconds < 0 && paused == pausedNow) wait(1000L);
                    } catch (InterruptedException e) {
                        stopRequested = true;
                    }
                }
            }
        }
    }

    /** One line-based link to the peer. */
    private interface Link {
        /** Sends one line; returns the bytes written. */
        int send(String line) throws IOException;

        /** One line from the peer, or null when the peer closed the link. */
        String receive() throws IOException;

        void close();
    }

    private static final class TcpLink implements Link {
        private final Socket socket;
        private final OutputStream out;
        private final BufferedReader in;

        TcpLink(InetSocketAddress target, int timeoutSeconds) throws IOException {
            socket = new Socket();
            socket.connect(target, timeoutSeconds * 1000);
            socket.setSoTimeout(timeoutSeconds * 1000);
            out = socket.getOutputStream();
            InputStream stream = socket.getInputStream();
            in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        }

        @Override
        public int send(String line) throws IOException {
            byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
            out.write(bytes);
            out.flush();
            return bytes.length;
        }

        @Override
        public String receive() throws IOException {
            return in.readLine();
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    private static final class UdpLink implements Link {
        private final DatagramSocket socket;

        UdpLink(InetSocketAddress target, int timeoutSeconds) throws IOException {
            socket = new DatagramSocket();
            socket.connect(target);
            socket.setSoTimeout(timeoutSeconds * 1000);
        }

        @Override
        public int send(String line) throws IOException {
            byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length));
            return bytes.length;
        }

        @Override
        public String receive() throws IOException {
            if (socket.isClosed()) return null;
            byte[] buffer = new byte[1500];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (java.net.PortUnreachableException e) {
                return null;
            }
            return new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).trim();
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
