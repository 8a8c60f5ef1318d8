/*
 * Runs MainActivity's resource bootstrap under Robolectric through BootstrapStart.run. The tests
 * check what it stores in ResourceDatabase and the encrypted preferences, how it restarts, and how
 * a 503 or another failing status of /resources/all is handled. Each test builds its own
 * MainActivity, and the status property set by the failure tests is cleared afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.maps.CryptoUtil;
import app.ui3.ResourceDatabase;
import app.ui3.SharedMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.dorlevex.app.R;

/** The resource bootstrap that a licensed start runs (the test begins behind the licence check). */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {
    /** The encrypted preferences are cached process-wide; each test starts with its own. */
    @Before
    public void freshPreferences() {
        SharedMap.entries.clear();
    }

    @After
    public void clearStatus() {
        // The failure tests set this property to pick the status of /resources/all. Clearing it
        // keeps that status from reaching later tests.
        System.clearProperty("stub.status./resources/all");
    }

    @Test
    public void bootstrapStoresEveryResourceAndRestartsIntoModeSelection() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> stages = new ArrayList<>();

        // done never holds, so run returns only once the app exits or after 15 s.
        trap.ExitTrap.ExitCalled exit = BootstrapStart.run(activity, true, stages::add, () -> false);

        assertNotNull("stage 1 ends the process", exit);
        assertTrue(stages.toString(), stages.contains("Connecting to remote repository..."));
        assertTrue(stages.toString(), stages.contains("Preparing and configuring payloads..."));
        // Every fetched type must be stored, and non-empty after decryption.
        for (String type : new String[]{"SERVER", "RAW_SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP", "SERVER_HEALTH_STATUS"}) {
            JSONArray entries = new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType(type).getString("data")));
            assertTrue(type, entries.length() > 0);
        }
        // The SERVER entry at index 1, its version code 12 and the COUNTRIES row all come from the
        // fetched resources. COUNTRIES is stored unencrypted, since it is parsed without
        // decrypting.
        assertEquals("Singapore 1", new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType("SERVER").getString("data"))).getJSONObject(1).getString("name"));
        assertEquals("12", ResourceDatabase.getResourceByType("SERVER").getString("version_code"));
        assertEquals("SG", new JSONArray(ResourceDatabase.getDataByType("COUNTRIES").getString("data")).getJSONObject(0).getString("code"));
        SharedPreferences settings = AppHelper.getEncryptedPreferences(activity);
        // With a default of true, this check passes only if the bootstrap wrote PKEY_1 plus the
        // version name as false.
        assertFalse(settings.getBoolean("PKEY_1" + AppHelper.getVersionName(activity), true));
        assertEquals("SG", settings.getString("client_country_code", null));
        assertEquals(60, settings.getInt("vip_sync_interval", 0));

        // The restart opens MainActivity again, which now takes the PKEY_1-false path.
        Application app = RuntimeEnvironment.getApplication();
        // Stage 1 started this restart intent on the application before the exit was caught.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Built from that intent, the new MainActivity goes straight on to
        // UiModeSelectionActivity.
        assertEquals(UiModeSelectionActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otaServersStayFirstInTheServerListAfterABootstrap() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two OTA servers are stored as OTA_SERVER before the bootstrap runs, encrypted the same
        // way as the fetched rows.
        JSONArray ota = new JSONArray().put(new JSONObject().put("server_id", "901").put("source", "OTA"))
                .put(new JSONObject().put("server_id", "902").put("source", "OTA"));
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("type", "OTA_SERVER");
        values.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", ota.toString()));
        ResourceDatabase.database.insert("resources", null, values);

        assertNotNull(BootstrapStart.run(activity, true, stage -> { }, () -> false));

        JSONArray servers = new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType("SERVER").getString("data")));
        // After the bootstrap, the stored OTA servers lead the SERVER list in their order,
        // followed by the fetched list starting with GROUP.
        assertEquals("901", servers.getJSONObject(0).getString("server_id"));
        assertEquals("902", servers.getJSONObject(1).getString("server_id"));
        assertEquals("GROUP", servers.getJSONObject(2).getString("name"));
        // The raw copy keeps the server list as it came.
        assertEquals("GROUP", new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType("RAW_SERVER").getString("data"))).getJSONObject(0).getString("name"));
    }

    @Test
    public void serverUnavailableOpensMaintenance() {
        System.setProperty("stub.status./resources/all", "503");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Here done is isFinishing, so the loop ends as soon as the activity finishes on the 503.
        BootstrapStart.run(activity, true, stage -> { }, activity::isFinishing);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The activity finishes after starting MaintenanceActivity, and that screen must build
        // with a close_activity view.
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MaintenanceActivity.class, next).setup().get().findViewById(R.id.close_activity));
    }

    @Test
    public void otherFailureShowsTheFetchFailedPanelWhoseOkRetries() {
        System.setProperty("stub.status./resources/all", "404");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = activity.findViewById(R.id.ll_init_resources_fetch_failed_wrapper);

        // The loop stops once the failure panel shows. The activity keeps running, and the title
        // carries the status, so a 404 ends in "(Err: 404)".
        BootstrapStart.run(activity, true, stage -> { }, () -> panel.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(((TextView) activity.findViewById(R.id.init_resources_fetch_failed_title)).getText().toString().endsWith("(Err: 404)"));

        // The property is cleared before OK is tapped, so the retry gets the normal answer.
        System.clearProperty("stub.status./resources/all");
        ((Button) activity.findViewById(R.id.init_resources_fetch_failed_ok)).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // start is false, so the OK click alone must have started the retry that reaches the exit
        // and stores PAYLOAD.
        assertNotNull("the retry completes the bootstrap", BootstrapStart.run(activity, false, stage -> { }, () -> false));
        assertNotNull(ResourceDatabase.getDataByType("PAYLOAD"));
    }
}
