/*
 * Checks two rows of the OpenVPNPrefs settings fragment under Robolectric: the VPN protocol list
 * and the clearing of imported OTA servers. open() builds the activity and returns the fragment
 * hosted in R.id.preference. tap() calls the preference's hidden performClick with the fragment's
 * screen through reflection, as a tap in the list would, and then idles the looper so that dialogs
 * appear. The clearing test seeds its own resource rows through row().
 */
package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import app.ui3.ResourceDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import xyz.dorlevex.app.R;

/** The older client's settings screen (OpenVPNPrefs). */
@RunWith(RobolectricTestRunner.class)
public class OpenVPNPrefsTest {

    private static OpenVPNPrefs.PreferencesFragment open() {
        OpenVPNPrefs activity = Robolectric.buildActivity(OpenVPNPrefs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (OpenVPNPrefs.PreferencesFragment) activity.getFragmentManager().findFragmentById(R.id.preference);
    }

    /** A tap on the row, as the preference list hands it on. */
    private static void tap(OpenVPNPrefs.PreferencesFragment fragment, Preference preference) {
        // performClick(PreferenceScreen) is not public, hence the reflective call.
        ReflectionHelpers.callInstanceMethod(preference, "performClick",
                ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, fragment.getPreferenceScreen()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void protocolPickedInTheListIsStoredAndAsksForARestart() {
        OpenVPNPrefs.PreferencesFragment fragment = open();
        ListPreference proto = fragment.vpnProtoPref;

        tap(fragment, proto);
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        list.getListView().performItemClick(null, 2, 2); // "TCP"
        shadowOf(Looper.getMainLooper()).idle();

        // The stored entry value is lower-case tcp, although the list shows TCP.
        assertEquals("tcp", PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getString("vpn_proto", null));
        AlertDialog restart = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("VPN Protocol", shadowOf(restart).getTitle().toString());
        assertEquals("Restart the app to take effect.", shadowOf(restart).getMessage().toString());
    }

    @Test
    public void clearingOtaServersDropsThemAndRebuildsServerFromTheRawList() throws Exception {
        OpenVPNPrefs.PreferencesFragment fragment = open();
        // Opens the resource database for the rows seeded below.
        new ResourceDatabase(fragment.getActivity());
        // SERVER holds the list with OTA servers merged in and RAW_SERVER holds the list as
        // fetched, so clearing has to rebuild SERVER from RAW_SERVER.
        row("SERVER", 7, "servers-with-ota");
        row("RAW_SERVER", 7, "servers-as-fetched");
        row("OTA_SERVER", 1, "ota-only");

        tap(fragment, fragment.findPreference("clear_ota_servers"));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ResourceDatabase.getDataByType("OTA_SERVER"));
        JSONObject server = ResourceDatabase.getResourceByType("SERVER");
        // The rebuilt SERVER row keeps its version code and release date, while its data becomes
        // the RAW_SERVER data.
        assertEquals(7, server.getInt("version_code"));
        assertEquals("2026-01-01", server.getString("released_date"));
        assertEquals("servers-as-fetched", ResourceDatabase.getDataByType("SERVER").getString("data"));
    }

    private static void row(String type, int versionCode, String data) {
        ContentValues values = new ContentValues();
        values.put("version_code", versionCode);
        // The version name is derived from the code; for example, 7 gives 1.7.
        values.put("version_name", "1." + versionCode);
        values.put("type", type);
        values.put("changelog", "");
        values.put("released_date", "2026-01-01");
        values.put("data", data);
        ResourceDatabase.database.insert("resources", null, values);
    }
}
