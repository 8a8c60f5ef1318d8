/*
 * Hosts the advanced settings screen. The activity sets orientation and toolbar, then adds
 * ExpertPreferencesFragment, which inflates the expert preference XML, binds entries by key and
 * attaches change and click listeners. The VIP entry is dropped without the pro key, and the map
 * entry without the no-ads key. Text entries show their stored value as summary, or fixed fallback
 * text when empty. The stability checkbox mirrors the system battery-optimisation exemption for
 * this package, read when the screen is built and again through ExpertBatteryResultCallback on
 * each activity result.
 */
package app;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import dispatch.PreferenceActionListener;
import app.ui3.MultiHandler;
import app.ui3.MultiTaskHandler;
import app.ui3.PreferenceChangeHandler;
import app.ui3.ExpertModeChangeListener;
import app.ui3.ResourceDatabase;

import net.alrolin.openvpn.VpnConnectionEntry;

import xyz.dorlevex.app.R;

public class SystemPreferenceExpert extends VpnConnectionEntry {
    /**
     * Every preference cast in onCreatePreferences is used without a null check. Each key must therefore exist in
     * main_preferences_expert with the matching preference type, or building the screen throws.
     */
    public static class ExpertPreferencesFragment extends PreferenceFragmentCompat {
        /**
         * Built during field initialisation with this fragment, so it exists before any callback
         * runs; its result handling writes improveConnectionStability, which onCreatePreferences
         * must have bound first.
         */
        public final ExpertBatteryResultCallback batteryOptimizationLauncher = new ExpertBatteryResultCallback(this);
        public MediaPlayer mediaPlayer;

        public ListPreference appUiMode;
        public ListPreference appOrientation;
        public EditTextPreference customDns1, customDns2, excludeIps, maxRetries;
        public ResourceDatabase resourceDatabase;

        public ListPreference vpnProtocol, connectionMethod;
        public CheckBoxPreference noProxySpecialPayload, improveConnectionStability, bypassNetflix, showMapWidget, showVipAccessControl, showServerRealtimeLatency, showPredefinedPayloads;
        public PreferenceCategory experimentalCategory, generalCategory;
        public ListPreference serverMaintenanceNotification, connectionNotifications;

        @Override
        public final void onCreatePreferences(final Bundle savedInstanceState, String rootKey) {
            // Must come before every findPreference call, since the lookups search the hierarchy
            // this inflates.
            addPreferencesFromResource(R.xml.main_preferences_expert);
            experimentalCategory = (PreferenceCategory) findPreference("experimental");
            generalCategory = (PreferenceCategory) findPreference("general");

            appOrientation = (ListPreference) findPreference("app_orientation");
            appUiMode = (ListPreference) findPreference("app_ui_mode");
            vpnProtocol = (ListPreference) findPreference("vpn_proto");
            bypassNetflix = (CheckBoxPreference) findPreference("bypass_netflix");
            showServerRealtimeLatency = (CheckBoxPreference) findPreference("show_server_realtime_latency");
            connectionMethod = (ListPreference) findPreference("misc_connection_method");
            noProxySpecialPayload = (CheckBoxPreference) findPreference("no_proxy_special_payload");
            showMapWidget = (CheckBoxPreference) findPreference("show_map_widget");
            showVipAccessControl = (CheckBoxPreference) findPreference("show_vip_access_control");
            showPredefinedPayloads = (CheckBoxPreference) findPreference("show_predefined_payloads");
            connectionNotifications = (ListPreference) findPreference("connection_notifications");
            improveConnectionStability = (CheckBoxPreference) findPreference("improve_connection_stability");
            serverMaintenanceNotification = (ListPreference) findPreference("server_routine_self_maintenance_notification");

            customDns1 = (EditTextPreference) findPreference("custom_dns1");
            customDns2 = (EditTextPreference) findPreference("custom_dns2");
            excludeIps = (EditTextPreference) findPreference("exclude_ips");
            maxRetries = (EditTextPreference) findPreference("max_retries");

            vpnProtocol.setOnPreferenceChangeListener(new PreferenceActionListener(20));
            showServerRealtimeLatency.setOnPreferenceChangeListener(new PreferenceActionListener(21));
            bypassNetflix.setOnPreferenceChangeListener(new PreferenceActionListener(23));
            connectionNotifications.setOnPreferenceChangeListener(new PreferenceActionListener(24));
            connectionMethod.setOnPreferenceChangeListener(new PreferenceActionListener(25));
            noProxySpecialPayload.setOnPreferenceChangeListener(new PreferenceActionListener(26));

            // Without the pro key the VIP entry is removed from the experimental category, so its
            // listener is attached only when the entry stays on screen.
            if(!AppHelper.hasProKey(requireActivity())){ experimentalCategory.removePreference(showVipAccessControl); } else showVipAccessControl.setOnPreferenceChangeListener(new PreferenceActionListener(27));
            if(!AppHelper.hasNoAdsKey(requireActivity())){ generalCategory.removePreference(showMapWidget); } else{
                // The state comes from encrypted preferences: show_map_widget if stored, otherwise
                // the map key, otherwise false. For example, show_map_widget absent and map true
                // gives a checked box.
                boolean showMap = AppHelper.getEncryptedPreferences(getContext()).getBoolean("show_map_widget", AppHelper.getEncryptedPreferences(getContext()).getBoolean("map", false));
                showMapWidget.setChecked(showMap);
                showMapWidget.setOnPreferenceChangeListener(new PreferenceActionListener(28));
            }
            showPredefinedPayloads.setOnPreferenceChangeListener(new PreferenceActionListener(29));

            customDns1.setOnBindEditTextListener(new MultiHandler(0));
            String dns1 = customDns1.getText();
            // A null or empty stored value shows Default instead of a blank summary; the second
            // DNS, excluded IPs and max retries follow the same pattern with their own fallback
            // text.
            customDns1.setSummary((dns1 != null && !dns1.isEmpty()) ? customDns1.getText() : "Default");

            customDns1.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 1));
            customDns2.setOnBindEditTextListener(new MultiHandler(1));
            String dns2 = customDns2.getText();
            customDns2.setSummary((dns2 != null && !dns2.isEmpty()) ? customDns2.getText() : "Default");

            customDns2.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 2));
            excludeIps.setOnBindEditTextListener(new MultiHandler(2));
            String excl = excludeIps.getText();
            excludeIps.setSummary((excl != null && !excl.isEmpty()) ? excludeIps.getText() : "Exclude IP addresses (separated by semicolon)");

            excludeIps.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 3));
            String currentValueMaxRetries = maxRetries.getText();
            maxRetries.setSummary((currentValueMaxRetries != null && !currentValueMaxRetries.isEmpty()) ? maxRetries.getText() : "Max retries value VPN reconnects");

            maxRetries.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 4));
            // Each listener is given the value current when the screen is built, together with
            // this fragment and a distinct number.
            appUiMode.setOnPreferenceChangeListener(new ExpertModeChangeListener(this, appUiMode.getValue(), 0));
            appOrientation.setOnPreferenceChangeListener(new ExpertModeChangeListener(this, appOrientation.getValue(), 1));
            serverMaintenanceNotification.setOnPreferenceChangeListener(new PreferenceChangeHandler(this, 5));

            String packageName = requireContext().getPackageName();
            PowerManager powerManager = (PowerManager) requireContext().getSystemService("power");
            // Set from PowerManager rather than from the stored preference, so the box reflects
            // the exemption the system actually holds each time the screen is built.
            improveConnectionStability.setChecked(powerManager.isIgnoringBatteryOptimizations(packageName));
            // The handler receives the same PowerManager and package name used for the initial
            // state.
            improveConnectionStability.setOnPreferenceChangeListener(new MultiTaskHandler(this, powerManager, packageName, 1));

            var clearCacheOtaServers = findPreference("clear_ota_servers");
            // This entry may be absent from the XML; its click listener is attached only when the
            // lookup finds it.
            if (clearCacheOtaServers != null) {
                clearCacheOtaServers.setOnPreferenceClickListener(new PreferenceChangeHandler(this, 0));
            }

            // clear_app_data is looked up through the preference screen, and the lookup is skipped
            // when there is none.
            var clearAppData = getPreferenceScreen() == null ? null : getPreferenceScreen().findPreference("clear_app_data");
            if(clearAppData != null) clearAppData.setOnPreferenceClickListener(new PreferenceActionListener(22));
        }

        /** The battery-optimisation screen opened by batteryOptimizationLauncher has closed. */
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Runs for every result this fragment receives, whatever the request and result codes,
            // and re-reads the exemption into the stability checkbox.
            batteryOptimizationLauncher.onActivityResult(data);
        }
    }

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation comes from the stored preference and is requested before the layout is
        // set.
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_preference_main);
        final var toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Advanced Settings");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((final var _v) -> onBackPressed());
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // only on a fresh start avoids a second copy in R.id.preference.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.preference, new ExpertPreferencesFragment()).commit();
        }
    }
}
