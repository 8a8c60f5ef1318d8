/*
 * Drives the OpenVPNClient screen under Robolectric against a bound OpenVPNService, a seeded
 * resource database and the stub VPN server. setUp binds the created service to the app so that
 * the screen's bindService reaches it, seeds the resources and stores the last server and payload
 * picks. Each test then starts the activity through start(), which also idles the main looper. The
 * host does not run started services, so deliverServiceIntents passes queued intents to
 * onStartCommand by hand, and waitFor polls the looper for work that finishes off the main thread.
 * The tests cover the spinners, a connect and disconnect round trip, the OTA import dialog and the
 * boot broadcast.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import app.ui3.ResourceDatabase;

import stubserver.ResourceData;
import stubserver.VpnServer;

import xyz.dorlevex.app.R;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    private Application app;
    private ServiceController<OpenVPNService> service;

    @Before
    public void setUp() throws Exception {
        // A null prepare result makes VpnService.prepare report that no consent dialog is needed,
        // so a connect goes straight to the service.
        ShadowVpnService.setPrepareResult(null);
        // The natives of the screen: the resources key, and the account of the servers' configs.
        System.setProperty("keys.resource_key", ResourceData.KEY);
        System.setProperty("keys.resource_iv", ResourceData.IV);
        System.setProperty("keys.client_username", "demo");
        System.setProperty("keys.client_password", "secret");
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        service = Robolectric.buildService(OpenVPNService.class).create();
        // Registers the binder from onBind for this exact BIND intent, so a bindService from the
        // screen gets the same service instance that the tests inspect through service.get().
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), service.get().onBind(bind));
        // The database is created before the rows are seeded; the tests later reach those rows
        // through ResourceDatabase's static members.
        new ResourceDatabase(app);
        ClientSeed.storeResources(12);
        // The last picks: Singapore 1 and the direct payload.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KEY_14", 1).putInt("KEY_10", 1).commit();
    }

    private OpenVPNClient start() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        // 200 ms of looper time lets work posted during setup run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private void deliverServiceIntents() {
        Intent intent;
        // getNextStartedService pops each recorded startService intent, so the loop drains the
        // queue in order and ends on null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus a 20 ms real sleep, which is at least
        // 4 s of wall time. On timeout it returns silently and leaves the failure to the caller's
        // asserts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheStoredServersAndPayloads() {
        OpenVPNClient activity = start();
        Spinner servers = activity.findViewById(R.id.client_server_spinner);
        Spinner payloads = activity.findViewById(R.id.l1475);
        // The eight servers and six payloads come from the resources seeded by
        // ClientSeed.storeResources(12).
        assertEquals(8, servers.getAdapter().getCount());
        assertEquals(6, payloads.getAdapter().getCount());
        assertEquals("Singapore 1", ((JSONObject) servers.getSelectedItem()).optString("name"));
        assertEquals("Direct (Recommended)", ((JSONObject) payloads.getSelectedItem()).optString("name"));
        // The picked server is what a connect uses.
        assertEquals("101", new PrefUtil(PreferenceManager.getDefaultSharedPreferences(app)).get_string("server_id", ""));
    }

    @Test
    public void connectsThroughTheServiceAndOpenVPNDisconnectEndsIt() throws Exception {
        VpnServer.start();
        OpenVPNClient activity = start();
        Spinner servers = activity.findViewById(R.id.client_server_spinner);
        // The tagged centre view inside I1548 acts as the connect button: a short click connects,
        // while a long click opens the menu that openImportDialog uses.
        activity.findViewById(R.id.I1548).findViewWithTag("centre").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The connect leaves as a started-service intent, so nothing connects unless it is handed
        // to onStartCommand here.
        deliverServiceIntents();
        // Waits for both the service state and the screen's reaction to it, because the spinner is
        // disabled only after the status reaches the activity.
        waitFor(() -> service.get().isConnected() && !servers.isEnabled());
        assertTrue(service.get().isConnected());
        assertEquals("Singapore 1", service.get().profiles.get(0).name);
        // Connected: the picks are locked while the session runs.
        assertFalse(servers.isEnabled());

        // OpenVPNDisconnect finishes straight after setup, and its disconnect request is queued as
        // another started-service intent.
        Activity disconnect = Robolectric.buildActivity(OpenVPNDisconnect.class).setup().get();
        assertTrue(disconnect.isFinishing());
        deliverServiceIntents();
        // The wait covers both the service going inactive and the screen unlocking the spinner
        // again.
        waitFor(() -> !service.get().active && servers.isEnabled());
        assertFalse(service.get().active);
        assertTrue(servers.isEnabled());
    }

    private static AlertDialog openImportDialog(OpenVPNClient activity) throws InterruptedException {
        activity.findViewById(R.id.I1548).findViewWithTag("centre").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Import Server (OTA)".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void otaImportNeedsAnAccountAndRejectsAnUnknownOne() throws Exception {
        OpenVPNClient activity = start();
        AlertDialog dialog = openImportDialog(activity);
        EditText account = dialog.findViewById(R.id.l1408);
        // An empty account only sets the field error and keeps the dialog open, so no lookup is
        // made.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("This field is required!", String.valueOf(account.getError()));
        assertTrue(dialog.isShowing());

        account.setText("NO-SUCH-ACCOUNT");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Account not found. Please try again later!", ShadowToast.getTextOfLatestToast());
        // A failed lookup stores no OTA_SERVER row and leaves the server list at its eight
        // entries.
        assertNull(ResourceDatabase.getDataByType("OTA_SERVER"));
        assertEquals(8, ((Spinner) activity.findViewById(R.id.client_server_spinner)).getAdapter().getCount());
    }

    @Test
    public void otaImportSendsACustomNameWithSpacesAndAmpersandWhole() throws Exception {
        ContentValues row = new ContentValues();
        row.put("type", "DROPDOWN_SERVERS");
        // Stores an encrypted DROPDOWN_SERVERS row that lists server 901, next to the seeded rows.
        row.put("data", ResourceData.encrypt(new JSONArray().put(new JSONObject().put("id", "901").put("name", "OTA 901")).toString()));
        ResourceDatabase.database.insert("resources", null, row);
        // The SERVER row's details, kept when the imported server is put first.
        ContentValues server = new ContentValues();
        server.put("version_name", "1.12");
        server.put("released_date", "2026-01-01");
        ResourceDatabase.database.update("resources", server, "type = ?", new String[]{"SERVER"});
        OpenVPNClient activity = start();
        AlertDialog dialog = openImportDialog(activity);
        ((EditText) dialog.findViewById(R.id.l1408)).setText("OTA-901-DEMO");
        ((EditText) dialog.findViewById(R.id.client_import_custom_name)).setText("Home & Away");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Successfully Imported!", ShadowToast.getTextOfLatestToast());
        Spinner servers = activity.findViewById(R.id.client_server_spinner);
        // The custom name heads the list with its spaces and ampersand intact, which shows that it
        // reached the import as one value.
        assertEquals("Home & Away", ((JSONObject) servers.getAdapter().getItem(0)).optString("name"));
    }

    @Test
    public void theBootBroadcastOpensTheClient() {
        // setPackage makes the broadcast explicit to this app, so only its own boot receiver gets
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OpenVPNClient.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
