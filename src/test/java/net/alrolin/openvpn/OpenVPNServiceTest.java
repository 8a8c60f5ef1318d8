/*
 * Runs OpenVPNService itself against the stub VPN server and records every status change and log
 * line through a listener added to its binder. setUp opens the resource database with an encrypted
 * BLOCKED_APP row, creates and binds the service, and registers the listener. Tests then send a
 * CONNECT intent with a fixed config and credentials through the controller. Disconnect requests
 * raised by app code are fished out of the started-service queue by disconnectIntent and delivered
 * by hand. The tests cover a full session with traffic counters, an auth failure, the
 * notification's pause, resume and disconnect actions, and pausing on a blank screen.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;



import app.AppHelper;
import app.NotificationReceiver;
import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.VpnServer;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNServiceTest {
    /**
     * A minimal client config over TCP to one remote, with the credentials supplied in the CONNECT
     * intent.
     */
    static final String CONFIG = "client\ndev tun\nproto tcp\nremote sg1.vpn.test 1194\nauth-user-pass\ncipher AES-256-GCM\n";

    private Application app;
    private ServiceController<OpenVPNService> controller;
    private OpenVPNService service;
    private final List<String> events = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnServer.start();
        new ResourceDatabase(app);
        ContentValues row = new ContentValues();
        row.put("type", "BLOCKED_APP");
        // An encrypted empty JSON array stored as the BLOCKED_APP row.
        row.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", "[]"));
        ResourceDatabase.database.insert("resources", null, row);
        controller = Robolectric.buildService(OpenVPNService.class).create();
        service = controller.get();
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        IBinder binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), binder);
        ((ServiceBinder) binder).service.listeners.add(new VpnEventListener() {
            @Override
            public void onLogLine(LogMessage line) {
                logs.add(line.text);
            }

            @Override
            public void onStatusChanged(OpenVPNService.EventMsg status) {
                events.add(status.name);
            }
        });
    }

    private void connect(String user, String password) {
        // withIntent followed by startCommand calls onStartCommand with start id 1.
        controller.withIntent(new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.CONNECT")
                .putExtra("net.alrolin.openvpn.CONFIG", CONFIG).putExtra("net.alrolin.openvpn.PROFILE", "Singapore 1")
                .putExtra("net.alrolin.openvpn.USERNAME", user).putExtra("net.alrolin.openvpn.PASSWORD", password)).startCommand(0, 1);
    }

    /** The DISCONNECT command asked of the service (the host also lists bindings as started services). */
    private Intent disconnectIntent() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !"net.alrolin.openvpn.DISCONNECT".equals(intent.getAction()));
        return intent;
    }

    static void waitFor(BooleanSupplier done) {
        waitFor(250, done);
    }

    /** Runs the main looper until done, for at most rounds * 40 ms. */
    static void waitFor(int rounds, BooleanSupplier done) {
        // Each round is 20 ms of looper time plus a 20 ms sleep, so the default 250 rounds last
        // about 10 s at most.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and leaves the outcome to the caller's asserts.
                return;
            }
        }
    }

    @Test
    public void connectsCountsAndDisconnectsThroughTheDisconnectAction() {
        connect("user", "secret");
        // Waits for either outcome so that a failed connect fails quickly, and the assert message
        // then shows every event and log line.
        waitFor(() -> events.contains("CONNECTED") || events.contains("DISCONNECTED"));
        assertTrue(events + " " + logs, service.isConnected());
        // The check waits until more than 20 bytes have come in, and only then tests the outbound
        // count.
        waitFor(() -> service.getTrafficCounters().bytesIn > 20);
        assertTrue(service.getTrafficCounters().bytesOut > 0);

        // disconnectVpn only queues a DISCONNECT intent, which is delivered below as start id 2.
        AppHelper.disconnectVpn(app, true);
        Intent disconnect = disconnectIntent();
        controller.withIntent(disconnect).startCommand(0, 2);
        waitFor(() -> !service.active);
        assertFalse(service.active);
        assertEquals("DISCONNECTED", events.get(events.size() - 1));
        // The true argument makes the service stop itself, unlike the notification disconnect
        // below.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void emptyPasswordEndsWithAuthFailed() {
        // An empty password makes the session end with AUTH_FAILED before DISCONNECTED.
        connect("user", "");
        waitFor(() -> events.contains("DISCONNECTED"));
        assertTrue(events.toString(), events.contains("AUTH_FAILED"));
        assertFalse(service.active);
    }

    private void connected() {
        connect("user", "secret");
        waitFor(() -> service.isConnected());
        assertTrue(events.toString(), service.isConnected());
    }

    @Test
    public void notificationActionsPauseResumeAndDisconnectThroughTheBoundService() {
        connected();
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.onReceive(app, new Intent("PAUSE_VPN"));
        waitFor(() -> events.contains("PAUSE"));
        assertTrue(events.toString(), events.contains("PAUSE"));
        // The receiver sits first in the service's listeners while it relays the action.
        assertEquals(receiver, service.listeners.peekFirst());

        new NotificationReceiver().onReceive(app, new Intent("RESUME_VPN"));
        waitFor(() -> events.contains("RESUME"));
        assertTrue(events.toString(), events.contains("RESUME"));

        new NotificationReceiver().onReceive(app, new Intent("DISCONNECT_VPN"));
        Intent disconnect = disconnectIntent();
        // The notification disconnect sets STOP to false, so the service ends the session without
        // stopping itself.
        assertFalse(disconnect.getBooleanExtra("net.alrolin.openvpn.STOP", true));
        controller.withIntent(disconnect).startCommand(0, 2);
        waitFor(() -> !service.active);
        assertFalse(service.active);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void blankScreenPausesOnlyWhenTheSettingAsks() {
        connected();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A short 40-round wait of about 1.6 s is enough to show that no PAUSE arrives while the
        // setting is off.
        waitFor(40, () -> events.contains("PAUSE"));
        assertFalse(events.toString(), events.contains("PAUSE"));

        // With pause_vpn_on_blanked_screen on, SCREEN_OFF pauses the session and SCREEN_ON resumes
        // it.
        service.settings.edit().putBoolean("pause_vpn_on_blanked_screen", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> events.contains("PAUSE"));
        assertTrue(events.toString(), events.contains("PAUSE"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> events.contains("RESUME"));
        assertTrue(events.toString(), events.contains("RESUME"));
    }
}
