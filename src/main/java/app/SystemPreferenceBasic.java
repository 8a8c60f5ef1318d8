/*
 * Hosts the "Advanced Settings" screen and, inside it, SettingsFragment, which loads the basic
 * preference XML and attaches change listeners to its entries. The activity adds the fragment only
 * on first creation. The fragment hides the VIP access option for users without VIP access and
 * shows stored DNS and retry values, or placeholder text, as summaries. It also sets the stability
 * checkbox from whether the app is exempt from battery optimisation, and forwards activity results
 * to its BasicBatteryResultCallback.
 */
package app;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.google.android.material.datepicker.ScreenClickListener;

import dispatch.PreferenceActionListener;

import net.alrolin.openvpn.VpnConnectionEntry;

import app.ui3.ModeChangeListener;
import app.ui3.MultiHandler;
import app.ui3.MultiTaskHandler;
import app.ui3.SettingsChangeListener;

import xyz.dorlevex.app.R;

public class SystemPreferenceBasic extends VpnConnectionEntry {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation from the saved preference is applied before the layout is set.
        setRequestedOrientation(AppHelper.getOrientationPreference(this));
        setContentView(R.layout.activity_preference_main);
    
        Toolbar topToolbar = findViewById(R.id.toolbar);
        topToolbar.setTitle("Advanced Settings");
        setSupportActionBar(topToolbar);
        topToolbar.setNavigationOnClickListener(new ScreenClickListener(20, this));
        // A recreated screen gets its settings fragment back from the saved state.
        if (savedInstanceState != null) return;
    
        // The fragment goes into the R.id.preference container only on first creation.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        transaction.add(R.id.preference, settingsFragment);
        transaction.commit();
    }
    
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * These fields are looked up by key in onCreatePreferences; a key missing from the XML
         * gives null, and the calls that follow on that field would then throw.
         */
        public PreferenceCategory experimentalCategory;
        public ListPreference appOrientationPreference;
        public ListPreference appUiModePreference;
        public ListPreference vpnProtoPreference;
        public CheckBoxPreference bypassNetflixPreference;
        public CheckBoxPreference realtimeLatencyPreference;
        public CheckBoxPreference improveStabilityPreference;
        public CheckBoxPreference vipAccessPreference;
        public EditTextPreference customDns1Preference, customDns2Preference, maxRetriesPreference;
        public ListPreference connectionNotificationsPreference;
        /**
         * Created with the fragment, before onCreatePreferences runs, so it is ready when the
         * stability checkbox listener needs it.
         */
        public final BasicBatteryResultCallback requestLauncher = new BasicBatteryResultCallback(this);
    
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The XML must define every key looked up below.
            addPreferencesFromResource(R.xml.main_preferences_basic);

            experimentalCategory = findPreference("experimental");
    
            appOrientationPreference = findPreference("app_orientation");
            appUiModePreference = findPreference("app_ui_mode");
            vpnProtoPreference = findPreference("vpn_proto");
    
            bypassNetflixPreference = findPreference("bypass_netflix");
            realtimeLatencyPreference = findPreference("show_server_realtime_latency");
            vipAccessPreference = findPreference("show_vip_access_control");
            connectionNotificationsPreference = findPreference("connection_notifications");
            improveStabilityPreference = findPreference("improve_connection_stability");
    
            customDns1Preference = findPreference("custom_dns1");
            customDns2Preference = findPreference("custom_dns2");
            maxRetriesPreference = findPreference("max_retries");
    
            vpnProtoPreference.setOnPreferenceChangeListener(new PreferenceActionListener(12));
            realtimeLatencyPreference.setOnPreferenceChangeListener(new PreferenceActionListener(15));
            bypassNetflixPreference.setOnPreferenceChangeListener(new PreferenceActionListener(16));
            connectionNotificationsPreference.setOnPreferenceChangeListener(new PreferenceActionListener(17));
            // Without VIP access the checkbox is removed from the experimental category and gets
            // no listener.
            if (!AppHelper.hasVipAccess(requireActivity())) {
                experimentalCategory.removePreference(vipAccessPreference);
            } else {
                vipAccessPreference.setOnPreferenceChangeListener(new PreferenceActionListener(18));
            }
    
            // MultiHandler configures the edit field when the DNS dialog opens.
            customDns1Preference.setOnBindEditTextListener(new MultiHandler(0));
            // The stored text is passed when it is non-empty; a null or empty value is passed as the text
            // "Default".
            customDns1Preference.setSummary(customDns1Preference.getText() != null && !customDns1Preference.getText().isEmpty() ? customDns1Preference.getText() : "Default");
            customDns1Preference.setOnPreferenceChangeListener(new SettingsChangeListener(this, 0));
    
            customDns2Preference.setOnBindEditTextListener(new MultiHandler(1));
            // Same rule as the first DNS entry: the stored text when non-empty, otherwise
            // "Default".
            customDns2Preference.setSummary(customDns2Preference.getText() != null && !customDns2Preference.getText().isEmpty() ? customDns2Preference.getText() : "Default");
            customDns2Preference.setOnPreferenceChangeListener(new SettingsChangeListener(this, 1));

            // Here an empty or missing value shows a descriptive hint instead of "Default".
            maxRetriesPreference.setSummary(maxRetriesPreference.getText() != null && !maxRetriesPreference.getText().isEmpty() ? maxRetriesPreference.getText() : "Max retries value VPN reconnects");
            maxRetriesPreference.setOnPreferenceChangeListener(new SettingsChangeListener(this, 2));

            // Each ModeChangeListener keeps the value the preference had when the screen was
            // built, not the value at change time.
            appUiModePreference.setOnPreferenceChangeListener(new ModeChangeListener(this, appUiModePreference.getValue(), 0));
            appOrientationPreference.setOnPreferenceChangeListener(new ModeChangeListener(this, appOrientationPreference.getValue(), 1));
    
            String packageName = requireContext().getPackageName();
            PowerManager powerManager = (PowerManager) requireContext().getSystemService(Context.POWER_SERVICE);
            // The checkbox shows the live exemption state each time the screen is built, replacing
            // whatever was stored for it.
            improveStabilityPreference.setChecked(powerManager.isIgnoringBatteryOptimizations(packageName));
            improveStabilityPreference.setOnPreferenceChangeListener(new MultiTaskHandler(this, powerManager, packageName, 0));

            PreferenceGroup preferenceScreen = getPreferenceScreen();
            Preference clearAppDataPreference;
            // The screen can be null, and "clear_app_data" may be absent; in either case no click
            // listener is attached.
            if (preferenceScreen == null) {
                clearAppDataPreference = null;
            } else {
                clearAppDataPreference = preferenceScreen.findPreference("clear_app_data");
            }
            if (clearAppDataPreference != null) {
                clearAppDataPreference.setOnPreferenceClickListener(new PreferenceActionListener(14));
            }
        }

        /** The battery-optimisation screen opened by requestLauncher has closed. */
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the result Intent is forwarded; the request and result codes are not passed on.
            requestLauncher.onActivityResult(data);
        }
    }
}
