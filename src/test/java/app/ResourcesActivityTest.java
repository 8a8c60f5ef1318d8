/*
 * Robolectric tests of ResourcesActivity checking one resource type, given by the RESOURCE_TYPE
 * extra, against the local resources server. setUp reads the server's payload version and seeds
 * encrypted rows, so each test starts from a known database. store replaces any row of a type with
 * one old row, check opens the activity, and await polls until the stored row or a toast changes.
 * The tests cover a newer version being written, OTA servers being merged into a server update, an
 * equal version leaving the row alone, and a 500 leaving it at version 1.
 */
package app;

import static app.ApplicationActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import app.maps.CryptoUtil;
import app.ui3.ProgressDialogFragment;
import app.ui3.ResourceDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ResourceData;
import stubserver.StandInServer;
import xyz.dorlevex.app.R;

/** Checking one resource type for an update against the resources server. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesActivityTest {
    private int serverPayloadVersion;

    @Before
    public void setUp() throws Exception {
        // The version is read from the same data the server answers with, so the "newer" and
        // "same" versions below follow that file and not a fixed number.
        serverPayloadVersion = new JSONObject(StandInServer.data("payload.json")).getInt("version_code");
        // Constructed first because store writes through the static ResourceDatabase.database
        // field.
        new ResourceDatabase(RuntimeEnvironment.getApplication());
        // SERVER and GAMING_APP rows at version 1 give the activity something stored for those
        // types, whichever type a test checks.
        store("SERVER", 1);
        store("GAMING_APP", 1);
    }

    @After
    public void tearDown() {
        // Only the error test sets this, but clearing it every time keeps a 500 from reaching
        // later tests.
        System.clearProperty("stub.status./resources/update");
    }

    private static void store(String type, int version) {
        store(type, version, "[]");
    }

    private static void store(String type, int version, String data) {
        // Deleting first keeps one row per type, so getResourceByType sees only this version.
        ResourceDatabase.deleteByType(type);
        ContentValues values = new ContentValues();
        values.put("version_code", version);
        values.put("version_name", "0." + version);
        values.put("type", type);
        values.put("changelog", "old");
        values.put("released_date", "2026-01-01");
        // The data is stored encrypted; the tests read it back with CryptoUtil.decrypt.
        values.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", data));
        ResourceDatabase.database.insert("resources", null, values);
    }

    private static ResourcesActivity check(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcesActivity.class).putExtra("RESOURCE_TYPE", type);
        return Robolectric.buildActivity(ResourcesActivity.class, intent).setup().get();
    }

    @Test
    public void aNewerVersionReplacesTheStoredResourceAndSaysSo() throws Exception {
        // One below the server's version, so the server's copy counts as newer.
        store("PAYLOAD", serverPayloadVersion - 1);

        ResourcesActivity activity = check("PAYLOAD");
        // The row changes on another thread; waiting on its version_code avoids reading the old
        // row.
        await(() -> ResourceDatabase.getResourceByType("PAYLOAD").optInt("version_code") == serverPayloadVersion);

        JSONArray payloads = new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType("PAYLOAD").getString("data")));
        assertEquals(new JSONObject(StandInServer.data("payload.json")).getJSONArray("data").length(), payloads.length());
        // The update is announced in a progress sheet while the app restarts to apply it.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(fragment -> fragment instanceof ProgressDialogFragment
                && "Applying resources updates...".equals(((ProgressDialogFragment) fragment).pendingMessage)));
    }

    @Test
    public void aServerUpdateKeepsTheStoredOtaServersFirstAndReadable() throws Exception {
        JSONArray ota = ResourceData.file("OTA_SERVER").getJSONArray("data");
        store("OTA_SERVER", 1, ota.toString());
        store("PAYLOAD", serverPayloadVersion);
        int serverVersion = ResourceData.file("SERVER").getInt("version_code");

        check("SERVER");
        await(() -> ResourceDatabase.getResourceByType("SERVER").optInt("version_code") == serverVersion);

        JSONArray servers = new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType("SERVER").getString("data")));
        // The merged list holds every server from the SERVER file plus each stored OTA entry; for
        // example, 10 servers and 2 OTA entries give 12.
        assertEquals(ResourceData.file("SERVER").getJSONArray("data").length() + ota.length(), servers.length());
        // The first stored OTA entry must lead the merged list.
        assertEquals(ota.getJSONObject(0).getString("name"), servers.getJSONObject(0).getString("name"));
    }

    @Test
    public void theSameVersionSaysThereIsNoUpdate() throws Exception {
        store("PAYLOAD", serverPayloadVersion);

        ResourcesActivity activity = check("PAYLOAD");
        await(() -> "No payload resources update available!".equals(ShadowToast.getTextOfLatestToast()));

        // A changelog still reading "old" shows the row was not rewritten.
        assertEquals("old", ResourceDatabase.getResourceByType("PAYLOAD").getString("changelog"));
        // The info button shows the stable-internet notice; its one button, Ok, takes the colour.
        activity.findViewById(R.id.toolbar_info).performClick();
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getColor(R.color.primaryDark), ok.getCurrentTextColor());
    }

    @Test
    public void aServerErrorShowsTheHostError() throws Exception {
        store("PAYLOAD", 1);
        System.setProperty("stub.status./resources/update", "500");

        check("PAYLOAD");
        await(() -> "Internal error, try again later!".equals(ShadowToast.getTextOfLatestToast()));

        // After the 500 reply, the stored version is still 1.
        assertEquals(1, ResourceDatabase.getResourceByType("PAYLOAD").getInt("version_code"));
    }
}
