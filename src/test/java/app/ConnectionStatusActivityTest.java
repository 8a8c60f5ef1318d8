/*
 * Robolectric tests for ConnectionStatusActivity, which is opened with a "host" extra and fills
 * its country, address and coordinate views from an HTTP lookup answered by the local test server.
 * setUp starts that server through Keys.host and registers an OpenVPNService binder for the BIND
 * action, so a bind with that intent during activity setup reaches a Robolectric-built service.
 * start then runs the main looper until the progress bar stops being VISIBLE, and each test reads
 * the views afterwards. The error test drives a 500 reply through a per-path system property.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import keys.Keys;

import net.alrolin.openvpn.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusActivityTest {
    @Before
    public void setUp() {
        // Starts the stand-in server, which also becomes the JVM's HTTP proxy for ip-api.com.
        Keys.host("/");
        Application app = RuntimeEnvironment.getApplication();
        // The shadow matches bindService calls by this intent, so this action must equal the one
        // the activity binds with, or the bind gets no service.
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(bind));
    }

    private ConnectionStatusActivity start(String host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionStatusActivity.class).putExtra("host", host);
        ConnectionStatusActivity activity = Robolectric.buildActivity(ConnectionStatusActivity.class, intent).setup().get();
        // The lookup's answer arrives from Volley's network thread through the main looper.
        for (int i = 0; i < 100 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the background network thread time to post its response,
                // because idling the looper alone does not move real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    @Test
    public void showsLookedUpCountryAndAddressOfTheHost() {
        ConnectionStatusActivity activity = start("sg1.vpn.test");
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        assertEquals("Central Singapore, Singapore", activity.country.getText().toString());
        assertEquals("198.51.100.1", activity.ipAddress.getText().toString());
        assertEquals("1.29 lat, 103.85 lon", activity.latLon.getText().toString());
    }

    @Test
    public void gamingServerAddressIsMasked() {
        AppHelper.getEncryptedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("server_is_gaming", true).commit();
        assertEquals("198.51.100.\u2715", start("sg1.vpn.test").ipAddress.getText().toString());
    }

    @Test
    public void failedLookupShowsTheScreenWithoutLocation() {
        // ip-api.com answers {"status":"fail",...} for a private address: no country fields.
        ConnectionStatusActivity activity = start("10.1.2.3");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        assertEquals("", activity.country.getText().toString());
        assertEquals("", activity.ipAddress.getText().toString());
    }

    @Test
    public void lookupErrorShowsTheScreenWithoutLocation() {
        // The override is keyed by request path. The finally block clears it because system
        // properties outlive the test and would otherwise fail later lookups for the same host.
        System.setProperty("stub.status./json/sg1.vpn.test", "500");
        try {
            ConnectionStatusActivity activity = start("sg1.vpn.test");
            assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
            assertEquals("", activity.country.getText().toString());
        } finally {
            System.clearProperty("stub.status./json/sg1.vpn.test");
        }
    }
}
