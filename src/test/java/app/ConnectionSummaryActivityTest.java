/*
 * Robolectric tests for ConnectionSummaryActivity, which formats the server name, address, elapsed
 * time and traffic totals it is given as intent extras. start writes the gaming flag, builds the
 * activity with fixed extras, then advances the looper clock 2.5 s so that steps posted with a
 * delay during setup have run before any assertion. The first test also checks that a DISCONNECT
 * service start was issued.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSummaryActivityTest {
    private ConnectionSummaryActivity start(boolean gaming, long upload) {
        AppHelper.getEncryptedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("server_is_gaming", gaming).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionSummaryActivity.class)
                .putExtra("server_name", "Singapore 1").putExtra("ip_address", "198.51.100.1").putExtra("server_code", "SG")
                .putExtra("duration", 3725000L).putExtra("upload_total", upload).putExtra("download_total", 2000L);
        ConnectionSummaryActivity activity = Robolectric.buildActivity(ConnectionSummaryActivity.class, intent).setup().get();
        // 2.5 s of virtual time covers the one-second loader step and anything posted up to then;
        // a shorter idle would leave the loader visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    @Test
    public void showsTheTotalsItWasGivenAndDisconnects() {
        ConnectionSummaryActivity activity = start(false, 1500000L);
        assertEquals("Singapore 1", activity.serverName.getText().toString());
        assertEquals("198.51.100.1", activity.ipAddress.getText().toString());
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1h:02m:05s", activity.duration.getText().toString());
        // 1500000 / 1024 / 1024 ≈ 1.4305, shown as 1.43 MB; 2000 / 1024 ≈ 1.953, shown as 1.95 KB.
        assertEquals("1.43 MB", activity.uploadTotal.getText().toString());
        assertEquals("1.95 KB", activity.downloadTotal.getText().toString());
        // After a second the loader gives way to the close button (ScreenActionRunnable case 16).
        assertEquals(View.GONE, activity.loader.getVisibility());
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("net.alrolin.openvpn.DISCONNECT", service.getAction());
    }

    @Test
    public void totalsPastTwoGigabytesAreShownWhole() {
        // 5000000000 is larger than Integer.MAX_VALUE (2147483647), so the total must be handled
        // as a long: 5000000000 / 1024^3 ≈ 4.657, shown as 4.66 GB.
        assertEquals("4.66 GB", start(false, 5000000000L).uploadTotal.getText().toString());
    }

    @Test
    public void gamingServerAddressIsMasked() {
        assertEquals("198.51.100.\u2715", start(true, 1500000L).ipAddress.getText().toString());
    }
}
