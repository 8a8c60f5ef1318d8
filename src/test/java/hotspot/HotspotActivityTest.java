/*
 * Drives the hotspot screen under Robolectric: each test seeds the access seconds (PKEY_26) and
 * the proxy port through start, builds the activity, flips its switch and advances the main looper
 * so the proxy, countdown and ad logic run. Traffic goes over real loopback sockets to the proxy,
 * with a JDK HttpServer as the far end that echoes the method and path it got.
 * HotspotManager.instance and ShadowWifiApManager.apState are static and shared across tests, so
 * setUp sets them and tearDown stops the proxy and resets them. Without that, a running proxy
 * would keep its port and leak into the next test.
 */
package hotspot;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.AppHelper;
import app.hotspot.control.HotspotManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsKeys;

import wifi.ShadowWifiApManager;

/** The hotspot screen runs the proxy on the local network and meters its access time. */
@RunWith(RobolectricTestRunner.class)
public class HotspotActivityTest {
    /**
     * The Robolectric application; getInstance, the preferences and the notification manager are
     * all read from this context.
     */
    private Application app;
    /**
     * Set only by startTargetServer; tearDown stops it when a test started one.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Tethering reads as on (13, the value the start script also sets) before any activity is
        // built; the tether test overrides it with 11.
        ShadowWifiApManager.apState = 13;
        // Clearing the singleton makes getInstance(app) build a fresh manager, so no port or
        // running flag carries over between tests.
        HotspotManager.instance = null;
        // The host binds ProxyService the way the device does: onServiceConnected gets its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyService.class),
                Robolectric.setupService(ProxyService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // Stopping a manager left running closes its listening port, which a later test may draw
        // again through freePort.
        HotspotManager manager = HotspotManager.instance;
        if (manager != null && manager.running) {
            manager.stop();
        }
        HotspotManager.instance = null;
        // Static shadow state outlives the test, so it is put back to 11 here.
        ShadowWifiApManager.apState = 11;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void switchingOnRunsTheProxyWhichRelaysPlainRequestsAndTunnels() throws Exception {
        // Both ports come from the OS; the proxy port is seeded through start before the activity
        // reads it.
        int port = freePort();
        int target = startTargetServer();
        HotspotActivity activity = start(3600, port);

        activity.proxySwitch.setChecked(true);
        // Runs what the switch posted, including the proxy start, on the fake clock before
        // anything is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        HotspotManager manager = HotspotManager.getInstance(app);
        assertTrue(manager.running);
        // The manager keeps the seeded port when it is free, and the screen shows the same number.
        assertEquals(port, manager.port);
        assertEquals(String.valueOf(port), activity.proxyPortText.getText().toString());

        String plain = exchange(port, "GET http://127.0.0.1:" + target + "/echo?x=1 HTTP/1.1\r\nHost: 127.0.0.1:" + target + "\r\nConnection: close\r\n\r\n", null);
        assertTrue(plain, plain.startsWith("HTTP/1.1 200"));
        assertTrue(plain, plain.endsWith("GET /echo?x=1"));

        // The inner GET goes out only after the blank line of the CONNECT answer has arrived, so
        // the reply is the proxy's 200 line followed directly by the target's own response.
        String tunnel = exchange(port, "CONNECT 127.0.0.1:" + target + " HTTP/1.1\r\nHost: 127.0.0.1:" + target + "\r\n\r\n",
                "GET /through-tunnel HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n");
        assertTrue(tunnel, tunnel.startsWith("HTTP/1.1 200 Connection established\r\n\r\nHTTP/1.1 200"));
        assertTrue(tunnel, tunnel.endsWith("GET /through-tunnel"));

        // A target that refuses the connection gets a 502 answer.
        int closed = freePort();
        // freePort closed its socket, so nothing listens on that port when the proxy dials it.
        String refused = exchange(port, "CONNECT 127.0.0.1:" + closed + " HTTP/1.1\r\n\r\n", null);
        assertTrue(refused, refused.startsWith("HTTP/1.1 502"));
    }

    @Test
    public void aBusyPortMovesTheProxyToTheNextOne() throws Exception {
        // The proxy is expected to land on port + 1, so a new port is drawn until that neighbour
        // is also free.
        int port = freePort();
        while (!isFree(port + 1)) {
            port = freePort();
        }
        // Holding the seeded port bound for the whole block forces the proxy off it;
        // try-with-resources frees it afterwards.
        try (ServerSocket busy = new ServerSocket()) {
            busy.bind(new InetSocketAddress(port));
            HotspotActivity activity = start(3600, port);
            activity.proxySwitch.setChecked(true);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(HotspotManager.getInstance(app).running);
            assertEquals(port + 1, HotspotManager.getInstance(app).port);
            assertEquals(String.valueOf(port + 1), activity.proxyPortText.getText().toString());
        }
    }

    @Test
    public void withNoTimeLeftSwitchingOnOnlyOffersTheRewardAdWhoseShowAddsTime() {
        // Zero seconds means no access time is left when the switch is tried.
        HotspotActivity activity = start(0, freePort());
        // onStart loaded a rewarded ad; loading alone grants nothing.
        assertNotNull(activity.rewardedAd);
        assertEquals(0, AppHelper.getEncryptedPreferences(app).getLong("PKEY_26", -1));

        activity.proxySwitch.setChecked(true);
        shadowOf(getMainLooper()).idle();

        // The switch falls back off, nothing is listening and proxy_enable is stored false, since
        // there was no time to run on.
        assertFalse(activity.proxySwitch.isChecked());
        assertFalse(HotspotManager.getInstance(app).running);
        assertFalse(activity.appPrefs.getBoolean("proxy_enable", true));
        // The ad was shown: its reward (one hour from the stand-in) is stored in seconds.
        assertEquals(3600, AppHelper.getEncryptedPreferences(app).getLong("PKEY_26", 0));
        assertEquals("Successfully unlocked hotspot feature for 1 hours.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimerCountsDownInTheNotificationAndStopsTheProxyAtZero() {
        int port = freePort();
        // Three seconds of access: enough to start, then the countdown below runs them out.
        HotspotActivity activity = start(3, port);
        activity.proxySwitch.setChecked(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        HotspotManager manager = HotspotManager.getInstance(app);
        assertTrue(manager.running);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running notification is posted under 20240101, and its text ends with the proxy
        // port.
        Notification running = shadowOf(nm).getNotification(20240101);
        assertNotNull(running);
        assertTrue(running.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Port: " + port));

        // Advancing the fake clock by the seeded 3 s brings the counter to 0; the checks below
        // then see the proxy stopped, 0 stored, 20240101 cancelled and the expiry notice under
        // 388.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(manager.running);
        assertEquals(0, AppHelper.getEncryptedPreferences(app).getLong("PKEY_26", -1));
        assertNull(shadowOf(nm).getNotification(20240101));
        assertEquals("⌛ Hotspot access time has expired",
                shadowOf(nm).getNotification(388).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(activity.proxySwitch.isChecked());
    }

    @Test
    public void theTetherMenuSwitchesTetheringThroughTheMagicLink() {
        // Tethering reads as 11 here instead of setUp's 13, and the link the menu opens asks to
        // turn it on.
        ShadowWifiApManager.apState = 11;
        HotspotActivity activity = start(3600, freePort());
        shadowOf(activity).clickMenuItem(xyz.dorlevex.app.R.id.menu_hotspot_tether);
        shadowOf(getMainLooper()).idle();

        // The menu opens a link with the eutwifihotspot scheme; resolving it shows that
        // HotspotMagicActivity is registered for it.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("eutwifihotspot://turnon", link.getDataString());
        assertEquals(HotspotMagicActivity.class.getName(), link.resolveActivityInfo(app.getPackageManager(), 0).name);

        // Earlier started services are discarded, so the next one read is the one
        // HotspotMagicActivity starts.
        shadowOf(app).clearStartedServices();
        HotspotMagicActivity magic = Robolectric.buildActivity(HotspotMagicActivity.class, link).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HotspotIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("eutwifihotspot://turnon", service.getDataString());
        // The magic activity passes the same link on to HotspotIntentService and is already
        // finishing after setup.
        assertTrue(magic.isFinishing());
    }

    private HotspotActivity start(long seconds, int port) {
        // Both values are committed synchronously before the activity is built, since it picks
        // them up while being set up; the port is stored as a string, e.g. "50123".
        AppHelper.getEncryptedPreferences(app).edit().putLong("PKEY_26", seconds).commit();
        app.getSharedPreferences(PrefsKeys.getPreferencesName(app), Context.MODE_PRIVATE).edit()
                .putString("hotspot_proxy_port", String.valueOf(port)).commit();
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A local HTTP server whose answer names the method and path it got. */
    private int startTargetServer() throws Exception {
        // Port 0 lets the OS pick a free loopback port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Answers with the method, a space and the request URI exactly as received, e.g. GET
            // /echo?x=1, with an exact Content-Length.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** Sends the request to the proxy (then, once answered, the second part) and reads to the end. */
    private static String exchange(int proxyPort, String request, String then) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            // Every read fails after 5 s without data instead of hanging the test.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // ISO-8859-1 maps each char to one byte, so the bytes sent match the string one for
            // one.
            out.write(request.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            if (then != null) {
                // Reading byte by byte stops right after the blank line that ends the proxy's
                // CONNECT answer, so no tunnel bytes are taken early; the second request is sent
                // only then.
                while (!answer.toString("ISO-8859-1").contains("\r\n\r\n")) {
                    answer.write(in.read());
                }
                out.write(then.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] buffer = new byte[4096];
            // Reads until the peer closes, so every request must lead to a closed connection, such
            // as one sent with Connection: close.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("ISO-8859-1");
        }
    }

    private static int freePort() {
        // Binding port 0 asks the OS for a free port; the socket is closed on return, so the port
        // is likely, not certain, to still be free later.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isFree(int port) {
        // The port counts as free when it can be bound; the socket closes at once.
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
