/*
 * Drives the basic and expert settings fragments through their change listeners, the UI-mode and
 * orientation restarts, recreation and the dialog that clears OTA servers. Every test gets its
 * fragment from basic() or expert(). Those methods set the activity up to resumed and drain the
 * main looper before looking the fragment up under R.id.preference. enter() mirrors the edit
 * dialog, so a refused value never reaches the stored preferences. The OTA tests write rows
 * straight into ResourceDatabase.database, press the confirm button, and read the rows back by
 * type.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.ui3.ResourceDatabase;

import net.alrolin.openvpn.OpenVPNService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.dorlevex.app.R;

/** The basic and expert settings screens and their change handlers. */
@RunWith(RobolectricTestRunner.class)
public class SystemPreferenceTest {

    /** The settings screens bind the VPN service while they are started, as the device does. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND");
        // The component name and a binder from a real OpenVPNService instance are registered for
        // this exact intent, which carries the BIND action. A bindService with an equal intent
        // then receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(bind));
    }

    private static SystemPreferenceBasic.SettingsFragment basic() {
        SystemPreferenceBasic activity = Robolectric.buildActivity(SystemPreferenceBasic.class).setup().get();
        // Drains work posted during setup before the fragment lookup, so the tests see a fully
        // attached fragment and its preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return (SystemPreferenceBasic.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preference);
    }

    private static SystemPreferenceExpert.ExpertPreferencesFragment expert() {
        SystemPreferenceExpert activity = Robolectric.buildActivity(SystemPreferenceExpert.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SystemPreferenceExpert.ExpertPreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preference);
    }

    /** What the edit dialog does with an entered value: store it only if the listener accepts it. */
    private static boolean enter(EditTextPreference preference, String value) {
        // A refusal leaves the stored text untouched. The retries test relies on this when it
        // reads "5" back after two refused entries.
        if (!preference.callChangeListener(value)) {
            return false;
        }
        preference.setText(value);
        return true;
    }

    @Test
    public void basicDnsChangeIsStoredShownAndTurnsOffBypassNetflix() {
        SystemPreferenceBasic.SettingsFragment fragment = basic();
        // Checked first so the assertion below can show that the DNS listener unchecks it.
        fragment.bypassNetflixPreference.setChecked(true);

        // The value goes through both the listener and setText, so the custom_dns1 key and the
        // summary are both checked afterwards.
        assertTrue(enter(fragment.customDns1Preference, "1.1.1.1"));

        assertEquals("1.1.1.1", fragment.getPreferenceManager().getSharedPreferences().getString("custom_dns1", null));
        assertEquals("1.1.1.1", fragment.customDns1Preference.getSummary().toString());
        assertFalse(fragment.bypassNetflixPreference.isChecked());
        // An empty entry is accepted and shown as the default.
        assertTrue(enter(fragment.customDns2Preference, ""));
        assertEquals("Default", fragment.customDns2Preference.getSummary().toString());
    }

    @Test
    public void basicRetriesBelowOneOrNotANumberAreRefused() {
        SystemPreferenceBasic.SettingsFragment fragment = basic();

        assertTrue(enter(fragment.maxRetriesPreference, "5"));
        // 0 is below the lower bound of 1, and 2147483648 is one above the top of the toast's
        // range, 2147483647. Both are refused, and the stored value stays "5".
        assertFalse(enter(fragment.maxRetriesPreference, "0"));
        assertFalse(enter(fragment.maxRetriesPreference, "2147483648"));

        assertEquals("5", fragment.getPreferenceManager().getSharedPreferences().getString("max_retries", null));
        // Both refusals produce the same message, so checking only the latest toast is enough.
        assertEquals("Max no. of retries must be between 1 - 2147483647", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void basicUiModeChangeRestartsIntoMainActivityAndTheSameModeDoesNothing() {
        SystemPreferenceBasic.SettingsFragment fragment = basic();
        ListPreference mode = fragment.appUiModePreference;

        // Handing the listener the mode that is already set is refused and starts nothing, so
        // reselecting a mode never restarts the app.
        assertFalse(mode.callChangeListener(mode.getValue()));
        assertNull(shadowOf(fragment.requireActivity()).getNextStartedActivity());

        // A different mode is accepted and restarts into MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue(mode.callChangeListener("expert"));
        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Expert Mode selected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreensKeepOneSettingsFragment() {
        for (Class<? extends FragmentActivity> screen : List.of(SystemPreferenceBasic.class, SystemPreferenceExpert.class)) {
            // recreate() destroys and rebuilds each screen. Counting fragments with the
            // R.id.preference id catches a second settings fragment being added on top of the
            // restored one.
            FragmentActivity activity = Robolectric.buildActivity(screen).setup().recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.preference).count());
        }
    }

    @Test
    public void expertRetriesAndExcludedIpsFollowTheirRules() {
        SystemPreferenceExpert.ExpertPreferencesFragment fragment = expert();

        // A non-numeric entry is refused, while "3" is stored and becomes the summary.
        assertFalse(enter(fragment.maxRetries, "abc"));
        assertTrue(enter(fragment.maxRetries, "3"));
        assertEquals("3", fragment.maxRetries.getSummary().toString());
        // The excluded IPs are stored exactly as entered, separated by semicolons.
        assertTrue(enter(fragment.excludeIps, "10.0.0.1;10.0.0.2"));
        assertEquals("10.0.0.1;10.0.0.2", fragment.getPreferenceManager().getSharedPreferences().getString("exclude_ips", null));
    }

    @Test
    public void expertOrientationChangeRestartsIntoMainActivity() {
        SystemPreferenceExpert.ExpertPreferencesFragment fragment = expert();

        // The orientation listener accepts the new value and restarts into MainActivity, just as
        // the UI-mode change does.
        assertTrue(fragment.appOrientation.callChangeListener("landscape"));

        assertEquals(MainActivity.class.getName(), shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Landscape orientation applied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingOtaServersDeletesThemAndRestoresTheRawServerList() throws Exception {
        SystemPreferenceExpert.ExpertPreferencesFragment fragment = expert();
        // Needed before insert(), which writes through the static ResourceDatabase.database.
        new ResourceDatabase(fragment.requireContext());
        // SERVER and RAW_SERVER both use version 7, so the SERVER row restored from RAW_SERVER can
        // be checked to keep version_code "7".
        insert("SERVER", 7, "servers-with-ota");
        insert("RAW_SERVER", 7, "servers-without-ota");
        insert("OTA_SERVER", 1, "ota");

        clearOtaServers(fragment);

        assertNull(ResourceDatabase.getDataByType("OTA_SERVER"));
        JSONObject server = ResourceDatabase.getResourceByType("SERVER");
        assertNotNull(server);
        assertEquals("7", server.getString("version_code"));
        assertEquals("servers-without-ota", ResourceDatabase.getDataByType("SERVER").getString("data"));
    }

    @Test
    public void clearingOtaServersWithoutRawServerDataKeepsTheServerList() throws Exception {
        SystemPreferenceExpert.ExpertPreferencesFragment fragment = expert();
        new ResourceDatabase(fragment.requireContext());
        insert("SERVER", 7, "servers-with-ota");
        // A RAW_SERVER row with null data gives nothing to restore, so SERVER keeps its own data.
        insert("RAW_SERVER", 7, null);

        clearOtaServers(fragment);

        assertEquals("servers-with-ota", ResourceDatabase.getDataByType("SERVER").getString("data"));
    }

    /**
     * Clicks the clear_ota_servers preference, confirms the AlertDialog it shows with the positive
     * button, and drains the looper so work posted by the confirmation finishes before the
     * database is read.
     */
    private static void clearOtaServers(SystemPreferenceExpert.ExpertPreferencesFragment fragment) {
        Preference clear = fragment.findPreference("clear_ota_servers");
        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a full resources row whose version_name is "1." plus the version, so 7 gives "1.7".
     * data may be null to model a row without content.
     */
    private static void insert(String type, int version, String data) {
        ContentValues values = new ContentValues();
        values.put("version_code", version);
        values.put("version_name", "1." + version);
        values.put("type", type);
        values.put("changelog", "changes");
        values.put("released_date", "2026-01-01");
        values.put("data", data);
        ResourceDatabase.database.insert("resources", null, values);
    }
}
