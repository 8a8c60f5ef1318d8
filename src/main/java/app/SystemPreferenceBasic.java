package app;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.m_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.google.android.material.datepicker.l_2;

import listeners.PreferenceCallbacks;

import net.alrolin.openvpn.VpnConnectionEntry;

import preferences.BasePreferenceFragment;

import app.ui3.ModeChangeListener;
import app.ui3.MultiTaskHandler;
import ui.PreferenceChangeListener;

import xyz.dorlevex.app.R;

/**
 * Settings screen that hosts SettingsFragment, filled from main_preferences_basic.
 */
public class SystemPreferenceBasic extends VpnConnectionEntry {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppHelper.getOrientation(this));
        setContentView(R.layout.activity_preference_main);
    
        Toolbar topToolbar = findViewById(R.id.toolbar);
        topToolbar.setTitle("Advanced Settings");
        setSupportActionBar(topToolbar);
        topToolbar.setNavigationOnClickListener(new l_2(20, this));
    
        k0_2 fragmentManager = getSupportFragmentManager();
        a_2 transaction = new a_2(fragmentManager);
        SettingsFragment settingsFragment = new SettingsFragment();
        transaction.e(R.id.preference, settingsFragment, null, 1);
        transaction.d(false);
    }
    
    /**
     * Every key looked up here except "clear_app_data" must exist in main_preferences_basic,
     * because those preferences are used without a null check.
     */
    public static class SettingsFragment extends BasePreferenceFragment {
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
        public final m_2 requestLauncher = (m_2) J(new g0_2(2), new BasicBatteryResultCallback(this));
    
        @Override
        public final void w(Bundle savedInstanceState) {
            super.w(savedInstanceState);
            addPreferencesFromResource(R.xml.main_preferences_basic);

            experimentalCategory = findPreference("experimental");
            PreferenceCategory generalCategory = findPreference("general");
    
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
    
            vpnProtoPreference.B = new PreferenceCallbacks(12);
            realtimeLatencyPreference.B = new PreferenceCallbacks(15);
            bypassNetflixPreference.B = new PreferenceCallbacks(16);
            connectionNotificationsPreference.B = new PreferenceCallbacks(17);
            // The VIP access handler is attached only when hasVipAccess is true. Otherwise the
            // preference is passed to experimentalCategory instead.
            if (!AppHelper.hasVipAccess(h())) {
                experimentalCategory.B(vipAccessPreference);
            } else {
                vipAccessPreference.B = new PreferenceCallbacks(18);
            }
    
            customDns1Preference.r0 = new PreferenceCallbacks(19);
            // q0 is passed when it is non-empty; a null or empty value is passed as the text
            // "Default".
            customDns1Preference.v(customDns1Preference.q0 != null && !customDns1Preference.q0.isEmpty() ? customDns1Preference.q0 : "Default");
            customDns1Preference.B = new PreferenceChangeListener(this, 0);
    
            customDns2Preference.r0 = new PreferenceCallbacks(13);
            // Same rule as the first DNS entry: a null or empty value is passed as "Default".
            customDns2Preference.v(customDns2Preference.q0 != null && !customDns2Preference.q0.isEmpty() ? customDns2Preference.q0 : "Default");
            customDns2Preference.B = new PreferenceChangeListener(this, 1);

            // A null or empty value is passed as the hint text instead.
            maxRetriesPreference.v(maxRetriesPreference.q0 != null && !maxRetriesPreference.q0.isEmpty() ? maxRetriesPreference.q0 : "Max retries value VPN reconnects");
            maxRetriesPreference.B = new PreferenceChangeListener(this, 2);

            appUiModePreference.B = new ModeChangeListener(this, appUiModePreference.s0, 0);
            appOrientationPreference.B = new ModeChangeListener(this, appOrientationPreference.s0, 1);
    
            String packageName = L().getPackageName();
            PowerManager powerManager = (PowerManager) L().getSystemService(Context.POWER_SERVICE);
            // The value passed comes from the system's current battery-optimization exemption for
            // this package, not from a stored setting.
            improveStabilityPreference.z(powerManager.isIgnoringBatteryOptimizations(packageName));
            improveStabilityPreference.B = new MultiTaskHandler(this, powerManager, packageName, 0);

            PreferenceGroup preferenceScreen = preferenceManager.preferenceScreen;
            Preference clearAppDataPreference;
            // With no preference screen or no "clear_app_data" key, no handler is attached and
            // nothing fails.
            if (preferenceScreen == null) {
                clearAppDataPreference = null;
            } else {
                clearAppDataPreference = preferenceScreen.z("clear_app_data");
            }
            if (clearAppDataPreference != null) {
                clearAppDataPreference.C = new PreferenceCallbacks(14);
            }
        }
    }
}
