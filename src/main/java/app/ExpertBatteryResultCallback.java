package app;

import android.os.PowerManager;

import f.b_2;

/**
 * Battery-exemption result for the expert settings screen. The result object is ignored;
 * improveConnectionStability is re-read from PowerManager so it matches the system.
 */
public final class ExpertBatteryResultCallback implements b_2 {
    public final SystemPreferenceExpert.ExpertPreferencesFragment fragment;

        public ExpertBatteryResultCallback(SystemPreferenceExpert.ExpertPreferencesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void e(Object obj) {
            SystemPreferenceExpert.ExpertPreferencesFragment fragment = this.fragment;
            String packageName = fragment.L().getPackageName();
            Object systemService = fragment.L().getSystemService("power");
            fragment.improveConnectionStability.setChecked(((PowerManager) systemService).isIgnoringBatteryOptimizations(packageName));
        }
}
