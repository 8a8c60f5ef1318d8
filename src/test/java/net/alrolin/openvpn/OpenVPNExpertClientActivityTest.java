/*
 * Drives OpenVPNExpertClientActivity under Robolectric with a bound OpenVPNService, seeded
 * resources, and encrypted preferences that mark the changelog, tutorial and VIP offer as already
 * dealt with. Each test starts the activity through start(), which idles the main looper, and
 * reads its exposed fields directly: the spinners, visibleServers, allServers and prefs. Connect
 * and disconnect requests leave as started-service intents, which deliverServiceIntents passes to
 * onStartCommand. Network work such as the OTA import and the host check is awaited with waitFor.
 * Further tests cover server search, how the spinner treats region headers and locked VIP entries,
 * and the next-day rule of the VIP offer.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.AppHelper;
import app.ConnectionSummaryActivity;
import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import keys.Keys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import stubserver.ResourceData;
import stubserver.VpnServer;

import xyz.dorlevex.app.R;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNExpertClientActivityTest {
    private Application app;
    private ServiceController<OpenVPNService> service;

    @Before
    public void setUp() throws Exception {
        // The user has allowed this app's VPN before.
        ShadowVpnService.setPrepareResult(null);
        Keys.host("/");
        app = RuntimeEnvironment.getApplication();
        // The device's carrier answers for its default data subscription, as on a phone.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Makes the manager for the default data subscription the same shadowed instance, so code
        // that asks for that subscription's manager gets the device's own.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        service = Robolectric.buildService(OpenVPNService.class).create();
        // Registers the binder for this exact BIND intent, so the activity's bindService reaches
        // the instance held in service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), service.get().onBind(bind));
        // The resources as the bootstrap stores them; the changelog and tutorial were seen before.
        new ResourceDatabase(app);
        ClientSeed.storeResources(12);
        // PKEY_2 carries the running version name as a suffix, so the flag applies only to this
        // version.
        AppHelper.getEncryptedPreferences(app).edit()
                .putBoolean("PKEY_2" + AppHelper.getVersionName(app), false)
                .putBoolean("PKEY_3", false)
                .putString("un", "demo").putString("pwd", "secret")
                // The VIP offer was put off today (vipOfferRemindsOnlyTheNextDay clears this).
                .putString(app.getString(R.string.never_show_vip_prompt_pager), AppHelper.getHourStamp()).commit();
    }

    private OpenVPNExpertClientActivity start() {
        OpenVPNExpertClientActivity activity = Robolectric.buildActivity(OpenVPNExpertClientActivity.class).setup().get();
        // 200 ms of looper time lets work posted during setup run before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus a 20 ms sleep, and returns silently on
        // timeout so that the caller's asserts report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Hands the intents the screen sent to the service (the host starts services itself). */
    private void deliverServiceIntents() {
        Intent intent;
        // Pops queued start intents in order until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    private static String name(Object server) {
        // optString returns an empty string when the entry has no name, so a wrong entry fails on
        // its value rather than throwing.
        return ((JSONObject) server).optString("name");
    }

    @Test
    public void listsTheStoredServersAndPayloads() {
        OpenVPNExpertClientActivity activity = start();
        // Eight servers and six payloads come from the resources seeded by
        // ClientSeed.storeResources(12).
        assertEquals(8, activity.serverSpinner.getAdapter().getCount());
        assertEquals(6, activity.secondarySpinner.getAdapter().getCount());
        // The stored selections (PKEY_4.1 2 and PKEY_5.1 1 by default) are the ones shown.
        assertEquals("Japan 1", name(activity.serverSpinner.getSelectedItem()));
        assertEquals("Direct (Recommended)", name(activity.secondarySpinner.getSelectedItem()));
        assertEquals("Japan 1", activity.prefs.getString("server_name", ""));
    }

    @Test
    public void searchKeepsTheMatchingServersAndPicksOne() {
        OpenVPNExpertClientActivity activity = start();
        EditText search = activity.findViewById(R.id.search_server);
        // Matching ignores case ("germ" finds Germany 1), and the result list gets one row per
        // match.
        search.setText("germ");
        assertEquals(1, activity.visibleServers.size());
        assertEquals("Germany 1", name(activity.visibleServers.get(0)));
        assertEquals(1, activity.searchResults.getChildCount());
        // Region headers never match; an empty query brings every server back.
        search.setText("asia");
        assertEquals(0, activity.visibleServers.size());
        search.setText("germ");
        // Picking a result clears the search, which is why all eight servers are visible again
        // afterwards.
        activity.searchResults.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, activity.visibleServers.size());
        assertEquals("Germany 1", name(activity.serverSpinner.getSelectedItem()));
        // Germany 1 is spinner position 4, and that position is what PKEY_4.1 stores in place of
        // the default 2 that pointed at Japan 1.
        assertEquals(4, activity.prefs.getInt("PKEY_4.1", 2));
    }

    @Test
    public void connectsThroughTheServiceAndDisconnectsToTheSummary() throws Exception {
        VpnServer.start();
        OpenVPNExpertClientActivity activity = start();
        // The first click connects. Once connected, the same button asks for confirmation before
        // it disconnects.
        activity.connectButton.performClick();
        deliverServiceIntents();
        waitFor(activity::isConnected);
        assertTrue(activity.isConnected());
        // The status text follows the service's connected state.
        assertEquals(app.getString(R.string.connected), activity.statusText.getText().toString());

        activity.connectButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliverServiceIntents();
        waitFor(() -> !activity.isConnected());
        assertFalse(activity.isConnected());
        // After the disconnect the activity opens ConnectionSummaryActivity and passes the server
        // name as an extra.
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("Japan 1", summary.getStringExtra("server_name"));
        // Japan 1 is a gaming server: the summary masks its address.
        assertEquals("198.51.100.\u2715", Robolectric.buildActivity(ConnectionSummaryActivity.class, summary).setup().get().ipAddress.getText().toString());
    }

    @Test
    public void importsAnOtaServerFromTheConfigDownload() throws Exception {
        OpenVPNExpertClientActivity activity = start();
        // The third navigation bar entry opens the import dialog.
        activity.navigationBar.getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.import_key)).setText("OTA-901-DEMO");
        ((EditText) dialog.findViewById(R.id.import_name)).setText("MyImport");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The import finishes off the main thread, and the list grows from eight to nine entries
        // when it is done.
        waitFor(() -> activity.allServers.size() == 9);
        assertEquals("MyImport", name(activity.allServers.get(0)));
        JSONObject ota = ResourceDatabase.getDataByType("OTA_SERVER");
        // The OTA_SERVER row is stored encrypted. Decrypting its data gives a JSON array whose
        // first entry carries the custom name.
        assertEquals("MyImport", new JSONArray(CryptoUtil.decrypt(ota.getString("data"))).getJSONObject(0).getString("name"));
    }

    @Test
    public void importChecksItsFieldsAndAnUnknownKey() throws Exception {
        OpenVPNExpertClientActivity activity = start();
        activity.navigationBar.getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText key = dialog.findViewById(R.id.import_key);
        // No private key: the field says so and the dialog stays.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.field_required_msg), key.getError().toString());
        assertTrue(dialog.isShowing());
        // A key the server does not know imports nothing.
        key.setText("NO-SUCH-KEY");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Account not found. Please try again later!", ShadowToast.getTextOfLatestToast());
        // An unknown key leaves the list at eight entries and stores no OTA_SERVER row.
        assertEquals(8, activity.allServers.size());
        assertNull(ResourceDatabase.getDataByType("OTA_SERVER"));
    }

    @Test
    public void hostCheckerShowsTheResponseInItsColour() throws Exception {
        OpenVPNExpertClientActivity activity = start();
        activity.hostCheckerButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText host = dialog.findViewById(R.id.host_input);
        TextView result = dialog.findViewById(R.id.host_check_result);
        // The host and path are typed without a scheme.
        host.setText("clients3.google.com/generate_204");
        dialog.findViewById(R.id.host_check_button).performClick();
        waitFor(() -> result.getText().toString().startsWith("HTTP"));
        // A 204 answer is shown in the success colour.
        assertTrue(result.getText().toString().startsWith("HTTP 204"));
        assertEquals(app.getColor(R.color.success), result.getCurrentTextColor());
        // A page the host does not have: the answer comes in the warning colour.
        host.setText(Keys.host("/no-such-page").replace("http://", ""));
        // The scheme is stripped from the Keys.host URL, so the input has the same form as the
        // first check.
        dialog.findViewById(R.id.host_check_button).performClick();
        waitFor(() -> result.getText().toString().startsWith("HTTP 404"));
        assertTrue(result.getText().toString().startsWith("HTTP 404"));
        assertEquals(app.getColor(R.color.warning), result.getCurrentTextColor());
    }

    @Test
    public void headersAndLockedVipServersAreNotSelected() {
        OpenVPNExpertClientActivity activity = start();
        // Position 3 is a region header, so the spinner falls back to the last valid pick,
        // position 2, which is Japan 1.
        activity.serverSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, activity.serverSpinner.getSelectedItemPosition());
        // The VIP server offers the VIP access instead (no VIP key and no VIP time).
        activity.serverSpinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("FREE +1 VIP Servers", shadowOf(offer).getTitle().toString());
        // The locked VIP entry is refused as well, so the selection stays at position 2.
        assertEquals(2, activity.serverSpinner.getSelectedItemPosition());
        // With VIP time left it is taken.
        offer.dismiss();
        // Setting PKEY_25 to 3600 counts as VIP time left and unlocks the entry.
        activity.prefs.edit().putLong("PKEY_25", 3600L).commit();
        activity.serverSpinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The accepted pick is written to server_name.
        assertEquals("Netherlands VIP", activity.prefs.getString("server_name", ""));
    }

    @Test
    public void vipOfferRemindsOnlyTheNextDay() {
        // Removing the put-off stamp lets the offer show on this start.
        AppHelper.getEncryptedPreferences(app).edit().remove(app.getString(R.string.never_show_vip_prompt_pager)).commit();
        OpenVPNExpertClientActivity activity = start();
        // Two seconds of looper time give the delayed offer time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        // The negative button is the put-off choice; after it, a fresh start shows no offer.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        // reset clears the recorded dialogs, so getLatestAlertDialog can only return a dialog
        // shown by the second start.
        ShadowAlertDialog.reset();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
