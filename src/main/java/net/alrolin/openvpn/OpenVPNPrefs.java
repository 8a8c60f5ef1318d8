/*
 * Settings screen for the VPN client. The activity sets its orientation from the saved preference,
 * builds a toolbar whose back arrow acts like the back key, and adds a PreferencesFragment that
 * inflates the preference XML. The fragment's onCreate looks up each preference by key into fields
 * and attaches the listeners, so every handler relies on onCreate having run first. Change
 * handlers return true so the new value is saved, after showing a restart prompt, relaunching the
 * app for a new orientation, playing a sample notification sound or refreshing a summary. Two
 * click actions open confirmation dialogs: one rebuilds the stored server records in
 * ResourceDatabase, the other wipes the app's data.
 */
package net.alrolin.openvpn;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppHelper;
import app.MainActivity;
import app.ui3.ResourceDatabase;
import xyz.dorlevex.app.R;

public class OpenVPNPrefs extends OpenVPNClientBase {
    /**
     * Toolbar navigation handler passed as a method reference; the clicked view is ignored.
     */
    private void navigateBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class PreferencesFragment extends PreferenceFragment {
        /**
         * Sound preview player, kept between changes so the previous preview can be released
         * before a new one is built.
         */
        MediaPlayer notificationPlayer;
        ListPreference appOrientationPref, serverMaintenanceNotificationPref;
        /**
         * Orientation value read once in onCreate; a new choice equal to it is rejected.
         */
        String appOrientationValue;
        ListPreference vpnProtoPref;

        PreferenceCategory experimentalCategory;
        CheckBoxPreference bypassNetflixPref, noProxySpecialPayloadPref, showMapPref, showPredefinedPayloadsPref,
                showAdditionalServerInfoPref;
        EditTextPreference customDns1Pref, customDns2Pref, excludeIpsPref, maxRetriesPref;

        /**
         * Replaced by a new ResourceDatabase each time the OTA servers are cleared.
         */
        ResourceDatabase otaServerStore;

        /**
         * Returning false keeps the stored value, which happens only when the choice matches the
         * value read at creation. Otherwise the first letter is capitalised for the toast, e.g.
         * "landscape" gives "Landscape orientation applied!"; substring(0, 1) needs a value of at
         * least one character.
         */
        private boolean onAppOrientationChanged(Preference preference, Object newValue) {
            if (!appOrientationValue.equals(newValue.toString())) {
                String message =
                        newValue.toString().substring(0, 1).toUpperCase() + newValue.toString().substring(1) + " " +
                                "orientation applied!";

                Toast.makeText(preference.getContext(), message,
                        Toast.LENGTH_LONG).show();

                // NEW_TASK with CLEAR_TASK finishes the activities in the app's task, this screen
                // included, and starts MainActivity fresh; the new value is still saved because
                // this returns true.
                Intent intent = new Intent(preference.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                return true;
            }
            return false;
        }

        private boolean onServerMaintenanceChanged(Preference preference, Object newValue) {
            // The "disabled" choice plays nothing but is still accepted and saved.
            if (!newValue.toString().equals("disabled")) {
                // The player of an earlier choice is released before it is replaced.
                if (notificationPlayer != null) {
                    notificationPlayer.release();
                }
                // Each known choice builds a new player: "system" uses the device's default
                // notification sound with the application context, and the other two use bundled
                // raw sounds.
                switch (newValue.toString()) {
                    case "pst":
                        notificationPlayer =
                                MediaPlayer.create(preference.getContext(),
                                        R.raw.pst);
                        break;
                    case "system":
                        notificationPlayer =
                                MediaPlayer.create(preference.getContext().getApplicationContext(),
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        break;
                    case "server_maintenance":
                        notificationPlayer =
                                MediaPlayer.create(preference.getContext(),
                                        R.raw.server_maintenance);
                        break;
                }
                // MediaPlayer.create returns an already prepared player, so start() can follow
                // without prepare().
                notificationPlayer.start();
            }
            return true;
        }

        /**
         * Accepts the change after showing AppHelper's restart dialog labelled with this setting's
         * name.
         */
        private static boolean onNoProxySpecialPayloadChanged(Preference preference, Object newValue) {
            AppHelper.showRestartDialog(preference.getContext(), "No Proxy for Special Payload");
            return true;
        }

        /**
         * This and the next two display handlers show a "Restarting..." bottom sheet with no
         * second message instead of a dialog, and accept the change.
         */
        private static boolean onShowMapChanged(Preference preference, Object newValue) {
            AppHelper.showBottomSheet(preference.getContext(), "Restarting...", null);
            return true;
        }

        private static boolean onShowPredefinedPayloadsChanged(Preference preference, Object newValue) {
            AppHelper.showBottomSheet(preference.getContext(), "Restarting...", null);
            return true;
        }

        private static boolean onShowAdditionalServerInfoChanged(Preference preference, Object newValue) {
            AppHelper.showBottomSheet(preference.getContext(), "Restarting...", null);
            return true;
        }

        /**
         * Empties OTA_SERVER, then rebuilds SERVER from the old SERVER metadata plus the
         * RAW_SERVER "data" field (the server list as fetched, without OTA entries).
         */
        private void clearOtaServers(Preference preference, DialogInterface dialog, int id) {
            // OTA_SERVER is deleted first and never restored, so if the rebuild below fails the
            // OTA entries are gone while SERVER stays as it was.
            otaServerStore = new ResourceDatabase(preference.getContext());
            otaServerStore.deleteByType("OTA_SERVER");
            try {
                JSONObject otaServerOld = otaServerStore.getResourceByType("SERVER");
                JSONObject otaServerTemp = otaServerStore.getDataByType("RAW_SERVER");
                // getInt and getString throw JSONException when a key is missing, which jumps to
                // the catch before SERVER is touched.
                int versionCode = otaServerOld.getInt("version_code");
                String versionName = otaServerOld.getString("version_name");
                String type = otaServerOld.getString("type");
                String releasedDate = otaServerOld.getString("released_date");
                // The RAW_SERVER "data" value is read before SERVER is cleared, so a missing one
                // leaves SERVER as it was.
                String data = otaServerTemp.getString("data");
                // SERVER ends up as a single record pairing the old version code, name, type and
                // release date with the raw server data.
                otaServerStore.deleteByType("SERVER");
                otaServerStore.insert(new ServerRecord(versionCode, versionName, type, releasedDate,
                        data));
            } catch (JSONException e) {
                // do nothing here
            }
            // Restarting happens whether or not the rebuild succeeded.
            AppHelper.showBottomSheet(preference.getContext(), "Restarting...", "Successfully cleared OTA servers!");
        }

        private static void dismissOtaDialog(DialogInterface dialog, int id) {
            dialog.dismiss();
        }

        /**
         * Returns true so the click counts as handled; the clearing runs only when Proceed is
         * pressed.
         */
        private boolean confirmClearOtaServers(Preference preference) {
            // setCancelable(false) leaves the two buttons as the only way to close the dialog. The
            // Cancel colour is set after show() because getButton returns a button only once the
            // dialog is shown.
            new AlertDialog.Builder(preference.getContext())
                    .setTitle("Clear OTA Servers")
                    .setMessage("This will remove all OTA servers on the dropdown list.")
                    .setPositiveButton("Proceed", (dialog, which) -> clearOtaServers(preference, dialog, which))
                    .setNegativeButton("Cancel", (dialog, which) -> dismissOtaDialog(dialog, which))
                    .setCancelable(false)
                    .show()
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(preference.getContext().getResources().getColor(R.color.primaryDark));

            return true;
        }

        /**
         * clearApplicationUserData erases all of the app's stored data, preferences and databases
         * included, and the system then stops the app.
         */
        private static void wipeAppData(Preference preference, DialogInterface dialog, int id) {
            ((ActivityManager) preference.getContext().getSystemService(ACTIVITY_SERVICE))
                    .clearApplicationUserData();
        }

        private static boolean onVpnProtocolChanged(Preference preference, Object newValue) {
            AppHelper.showRestartDialog(preference.getContext(), "VPN Protocol");
            return true;
        }

        private static boolean onBypassNetflixChanged(Preference preference, Object newValue) {
            AppHelper.showRestartDialog(preference.getContext(), "Bypass Netflix");
            return true;
        }

        private static void dismissDataDialog(DialogInterface dialog, int id) {
            dialog.dismiss();
        }

        /**
         * Static because it touches no fields. Like the OTA dialog, it returns true at once and
         * wipes data only on Proceed.
         */
        private static boolean confirmClearAppData(Preference preference) {
            new AlertDialog.Builder(preference.getContext())
                    .setTitle("Clear Application Data")
                    .setMessage("Restores settings and data to its initial stage.")
                    .setPositiveButton("Proceed", (dialog, which) -> wipeAppData(preference, dialog, which))
                    .setNegativeButton("Later", (dialog, which) -> dismissDataDialog(dialog, which))
                    .setCancelable(false)
                    .show()
                    .getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(preference.getContext().getResources().getColor(R.color.primaryDark));

            return true;
        }

        private boolean onCustomDns1Changed(Preference preference, Object newValue) {
            customDns1Pref.setSummary(newValue.toString().isEmpty() ? "Default" : newValue.toString());
            // Any custom DNS change unchecks the bypass checkbox. setChecked saves that value
            // without calling the checkbox's change listener, so only the DNS restart dialog
            // appears.
            bypassNetflixPref.setChecked(false);
            AppHelper.showRestartDialog(preference.getContext(), "DNS 1");
            return true;
        }

        private boolean onCustomDns2Changed(Preference preference, Object newValue) {
            customDns2Pref.setSummary(newValue.toString().isEmpty() ? "Default" : newValue.toString());
            bypassNetflixPref.setChecked(false);
            AppHelper.showRestartDialog(preference.getContext(), "DNS 2");
            return true;
        }

        private boolean onExcludeIpsChanged(Preference preference, Object newValue) {
            excludeIpsPref.setSummary(newValue.toString().isEmpty() ? "Exclude IP Addresses (separated by semicolon)" : newValue.toString());
            return true;
        }

        private boolean onMaxRetriesChanged(Preference preference, Object newValue) {
            // Same pattern as the IP list: the typed text becomes the summary, an empty entry
            // restores the hint, and the value is saved as entered.
            maxRetriesPref.setSummary(newValue.toString().isEmpty() ? "Max retries value VPN reconnects" : newValue.toString());
            return true;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference tree must be inflated before any findPreference call below, or those
            // lookups find nothing.
            addPreferencesFromResource(R.xml.preferences);

            // Each cast relies on the XML declaring that key with the matching preference type;
            // any other type fails here with ClassCastException.
            experimentalCategory = (PreferenceCategory) findPreference("experimental");
            appOrientationPref = (ListPreference) findPreference("app_orientation");
            vpnProtoPref = (ListPreference) findPreference("vpn_proto");
            bypassNetflixPref = (CheckBoxPreference) findPreference("bypass_netflix");
            noProxySpecialPayloadPref = (CheckBoxPreference) findPreference("no_proxy_special_payload");
            showMapPref = (CheckBoxPreference) findPreference("show_map");
            showPredefinedPayloadsPref = (CheckBoxPreference) findPreference("show_predefined_payloads");
            showAdditionalServerInfoPref = (CheckBoxPreference) findPreference("show_additional_server_info");
            serverMaintenanceNotificationPref = (ListPreference) findPreference("server_self_maintenance_notification");
            customDns1Pref = (EditTextPreference) findPreference("custom_dns1");
            customDns2Pref = (EditTextPreference) findPreference("custom_dns2");
            excludeIpsPref = (EditTextPreference) findPreference("exclude_ips");
            maxRetriesPref = (EditTextPreference) findPreference("max_retries");

            vpnProtoPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onVpnProtocolChanged(preference, newValue));

            bypassNetflixPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onBypassNetflixChanged(preference, newValue));

            noProxySpecialPayloadPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onNoProxySpecialPayloadChanged(preference, newValue));

            // When the flag equals the CHINA or RUSSIA constant, the map checkbox is removed from
            // the experimental category, so it is neither shown nor given a listener.
            if (AppHelper.getFlag(getActivity()).equals(AppConstants.CHINA)
                    || AppHelper.getFlag(getActivity()).equals(AppConstants.RUSSIA)) {
                experimentalCategory.removePreference(showMapPref);
            } else {
                showMapPref.setOnPreferenceChangeListener((preference, newValue) ->
                        onShowMapChanged(preference, newValue));
            }

            showPredefinedPayloadsPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onShowPredefinedPayloadsChanged(preference, newValue));

            showAdditionalServerInfoPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onShowAdditionalServerInfoChanged(preference, newValue));

            // These two actions are optional: a click listener is attached only if the key exists
            // in the inflated XML.
            Preference clearOtaServersPref = getPreferenceManager().findPreference(
                    "clear_ota_servers");

            if (clearOtaServersPref != null) {
                clearOtaServersPref.setOnPreferenceClickListener(preference ->
                        confirmClearOtaServers(preference));
            }

            Preference clearAppDataPref = getPreferenceManager().findPreference(
                    "clear_app_data");

            if (clearAppDataPref != null) {
                clearAppDataPref.setOnPreferenceClickListener(preference ->
                        confirmClearAppData(preference));
            }

            // Initial summaries follow the same rule as the change handlers; getText is null when
            // nothing has been saved yet, and that counts as empty.
            customDns1Pref.setSummary(customDns1Pref.getText() == null
                    || customDns1Pref.getText().isEmpty() ? "Default" : customDns1Pref.getText());
            customDns1Pref.setOnPreferenceChangeListener((preference, newValue) ->
                    onCustomDns1Changed(preference, newValue));

            customDns2Pref.setSummary(customDns2Pref.getText() == null
                    || customDns2Pref.getText().isEmpty() ? "Default" : customDns2Pref.getText());
            customDns2Pref.setOnPreferenceChangeListener((preference, newValue) ->
                    onCustomDns2Changed(preference, newValue));

            excludeIpsPref.setSummary(excludeIpsPref.getText() == null
                    || excludeIpsPref.getText().isEmpty() ? "Exclude IP Addresses (separated by semicolon)" : excludeIpsPref.getText());
            excludeIpsPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onExcludeIpsChanged(preference, newValue));

            maxRetriesPref.setSummary(maxRetriesPref.getText() == null
                    || maxRetriesPref.getText().isEmpty() ? "Max retries value VPN reconnects" : maxRetriesPref.getText());
            maxRetriesPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onMaxRetriesChanged(preference, newValue));

            // Read before the listener is attached, so onAppOrientationChanged always has a value
            // to compare against.
            appOrientationValue = appOrientationPref.getValue();

            appOrientationPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onAppOrientationChanged(preference, newValue));

            serverMaintenanceNotificationPref.setOnPreferenceChangeListener((preference, newValue) ->
                    onServerMaintenanceChanged(preference, newValue));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is set, from the same stored preference the
        // fragment edits.
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.openvpn_preference);
        Toolbar toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle("Advanced Settings");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::navigateBack);
        // PreferencesFragment is a platform fragment, so it goes through getFragmentManager() into
        // the R.id.preference container of the layout just set.
        getFragmentManager().beginTransaction().add(R.id.preference, new PreferencesFragment()).commit();
    }
}
