package app;

import android.os.PowerManager;

import f.b_2;

/**
 * Battery-exemption result for the basic settings screen. The result object is ignored; the
 * checkbox is re-read from PowerManager so it shows the actual system state.
 */
public final class BasicBatteryResultCallback implements b_2 {
    public final SystemPreferenceBasic.SettingsFragment fragment;

        public BasicBatteryResultCallback(SystemPreferenceBasic.SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void e(Object obj) {
            SystemPreferenceBasic.SettingsFragment fragment = this.fragment;
            String packageName = fragment.L().getPackageName();
            Object systemService = fragment.L().getSystemService("power");
            fragment.improveStabilityPreference.setChecked(((PowerManager) systemService).isIgnoringBatteryOptimizations(packageName));
        }
}
