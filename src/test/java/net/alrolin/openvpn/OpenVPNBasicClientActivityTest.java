/*
 * Tests the basic client screen against rows seeded in setUp from ResourceData, with
 * OpenVPNService set up directly and bound to the screen through a BIND-action intent. Rows are
 * built on demand from the adapter to read names and percentages and to click list_item_wrapper,
 * whose handler stores the selection in preferences. The refresh and connect steps need real time,
 * so waitFor mixes fake looper time with real sleeps until a condition holds. The connect test
 * hands the CONNECT intent to the same service instance, since started services are only recorded.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.ui3.ResourceDatabase;

import java.time.Duration;

import keys.Keys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.ResourceData;
import stubserver.VpnServer;

import xyz.dorlevex.app.R;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNBasicClientActivityTest {
    private Application app;
    /**
     * The service the screen binds to; the connect test delivers intents to it and reads
     * lastEvent.
     */
    private OpenVPNService service;

    @Before
    public void setUp() throws Exception {
        Keys.host("/");
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        service = Robolectric.setupService(OpenVPNService.class);
        // A bind with this intent (action BIND) gets this service's binder, so the screen and the
        // test share one instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), service.onBind(bind));
        // The servers and app lists as the bootstrap stores them (no health status yet).
        new ResourceDatabase(app);
        // No SERVER_HEALTH_STATUS row is written, so the list starts from the percentages in the
        // SERVER data.
        for (String type : new String[]{"SERVER", "GAMING_APP", "BLOCKED_APP"}) {
            JSONObject envelope = ResourceData.envelope(type);
            ContentValues values = new ContentValues();
            values.put("version_code", envelope.getInt("version_code"));
            values.put("type", type);
            values.put("data", envelope.getString("data"));
            ResourceDatabase.database.insert("resources", null, values);
        }
    }

    private OpenVPNBasicClientActivity start() {
        OpenVPNBasicClientActivity activity = Robolectric.buildActivity(OpenVPNBasicClientActivity.class).setup().get();
        // Runs work posted during setup before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View row(OpenVPNBasicClientActivity activity, int position) {
        // Passing null as the recycled view makes the adapter build a fresh row for that position.
        return activity.adapter.getView(position, null, activity.serverList);
    }

    private static String percentage(View row) {
        return ((TextView) row.findViewById(R.id.percentage_connected)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms fake time plus 20 ms of real sleep; it returns without
        // failing, so the caller's assertions report a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheStoredServers() {
        OpenVPNBasicClientActivity activity = start();
        // Eight rows come from the seeded SERVER data.
        assertEquals(8, activity.serverList.getAdapter().getCount());
        assertEquals("Singapore 1", ((TextView) row(activity, 1).findViewById(R.id.server_item_name)).getText().toString());
        assertEquals("35%", percentage(row(activity, 1)));
        // The stored selection (PKEY_4.1, 2 by default) is the one shown.
        assertEquals("Japan 1", activity.serverNameView.getText().toString());
    }

    @Test
    public void choosingAServerAppliesIt() {
        OpenVPNBasicClientActivity activity = start();
        row(activity, 4).findViewById(R.id.list_item_wrapper).performClick();
        // Clicking row 4 stores the position in PKEY_4.1 and the name in server_name, and sets
        // PKEY_13.1.
        assertEquals(4, activity.preferences.getInt("PKEY_4.1", 2));
        assertEquals("Germany 1", activity.preferences.getString("server_name", ""));
        assertTrue(activity.preferences.getBoolean("PKEY_13.1", false));
        // A gaming server turns the per-app routing off.
        row(activity, 2).findViewById(R.id.list_item_wrapper).performClick();
        assertEquals(2, activity.preferences.getInt("PKEY_4.1", 4));
        assertEquals(false, activity.preferences.getBoolean("PKEY_13.1", true));
    }

    @Test
    public void vipServerWithoutVipTimeIsRefused() {
        OpenVPNBasicClientActivity activity = start();
        // Row 5 is a VIP server; with PKEY_25 unset the click shows the dialog, and PKEY_4.1 keeps
        // its default 2.
        row(activity, 5).findViewById(R.id.list_item_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("FREE +0 VIP Servers", shadowOf(dialog).getTitle().toString());
        assertEquals(2, activity.preferences.getInt("PKEY_4.1", 2));
    }

    @Test
    public void vipServerWithVipTimeIsApplied() {
        OpenVPNBasicClientActivity activity = start();
        // With 3600 in PKEY_25 the same click goes through and no dialog appears.
        activity.preferences.edit().putLong("PKEY_25", 3600L).commit();
        row(activity, 5).findViewById(R.id.list_item_wrapper).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, activity.preferences.getInt("PKEY_4.1", 2));
    }

    @Test
    public void refreshMarksHealthFromTheServer() throws Exception {
        OpenVPNBasicClientActivity activity = start();
        // Before the refresh, row 7 still shows its stored 71%.
        assertEquals("71%", percentage(row(activity, 7)));
        activity.serverListActions.onRefresh();
        // Waits until the refresh has stored a SERVER_HEALTH_STATUS row, then idles so the list is
        // redrawn from it.
        waitFor(() -> ResourceDatabase.getResourceByType("SERVER_HEALTH_STATUS") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The health status of server 301 says it is down with no clients.
        assertEquals("0%", percentage(row(activity, 7)));
        // The stored health row carries version_code 5.
        assertEquals("5", ResourceDatabase.getResourceByType("SERVER_HEALTH_STATUS").getString("version_code"));
    }

    @Test
    public void connectReachesTheConnectedState() throws Exception {
        VpnServer.start();
        // The user has already allowed this app to set up VPNs.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNBasicClientActivity activity = start();
        // The account the bootstrap stores from the remote settings.
        activity.preferences.edit().putString("un", "demo").putString("pwd", "secret").commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.connectButton.performClick();
        // The click can queue other started services first, so the loop skips ahead to the CONNECT
        // one.
        Intent connect = shadowOf(activity).getNextStartedService();
        while (connect != null && !"net.alrolin.openvpn.CONNECT".equals(connect.getAction())) {
            connect = shadowOf(activity).getNextStartedService();
        }
        assertNotNull(connect);
        // Started services are only recorded, so the CONNECT is handed to the bound instance by
        // hand.
        service.onStartCommand(connect, 0, 1);
        waitFor(activity::isConnected);
        // On failure the message shows the service's last event name and info.
        assertTrue(String.valueOf(service.lastEvent != null ? service.lastEvent.name + " " + service.lastEvent.info : null), activity.isConnected());
        assertEquals(activity.getString(R.string.basic_disconnect), activity.connectButton.getText().toString());
    }
}
