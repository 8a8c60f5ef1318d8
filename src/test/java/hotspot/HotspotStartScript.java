/*
 * Runs inside the started HotspotActivity once it is shown. The access time and the tethering
 * state are set first and the main looper is idled, because the proxy port read afterwards belongs
 * to the proxy that the broadcast started. The echo server lives for this one request only and is
 * stopped afterwards. Any failure is rethrown unchecked and ends the script. Output goes to
 * standard out with CRLFs folded so each answer fits on one line.
 */
package hotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.AppHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import wifi.ShadowWifiApManager;

/**
 * -Dstart.script for HotspotActivity (with -Dstart.prefs='default:proxy_server_control=true'): gives
 * an hour of access, turns the device's tethering on (its state and the broadcast the screen
 * listens for), then sends one request through the running proxy to a local server and prints the
 * answer.
 */
public class HotspotStartScript implements Consumer<Activity> {
    @Override
    public void accept(Activity activity) {
        HotspotActivity hotspot = (HotspotActivity) activity;
        // 3600 seconds go into the screen's own appPrefs under PKEY_26, the same key read back for
        // the last printed line.
        hotspot.appPrefs.edit().putLong("PKEY_26", 3600L).commit();
        ShadowWifiApManager.apState = 13;
        activity.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        // Runs the screen's receiver for the broadcast before the proxy is dialled.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = ("hello through the hotspot proxy: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            int target = server.getAddress().getPort();
            try (Socket socket = new Socket("127.0.0.1", hotspot.proxyServer.port)) {
                socket.setSoTimeout(5000);
                // An absolute-form GET, as a client set up to use the proxy would send it;
                // Connection: close lets the read loop end at EOF.
                socket.getOutputStream().write(("GET http://127.0.0.1:" + target + "/start HTTP/1.1\r\nHost: 127.0.0.1:" + target
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                System.out.println("HOTSPOT: proxy on port " + hotspot.proxyServer.port + " answered: "
                        + answer.toString("ISO-8859-1").replace("\r\n", " | "));
            }
            server.stop(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("HOTSPOT: time left " + AppHelper.formatUptime(hotspot.appPrefs.getLong("PKEY_26", 0)));
    }
}
