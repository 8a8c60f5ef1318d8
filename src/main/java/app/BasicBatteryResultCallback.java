/*
 * Connects a settings fragment to a screen started for a result. launch starts the given intent
 * with request code 2. onActivityResult ignores its argument and asks PowerManager whether this
 * package is exempt from battery optimisation, then sets the stability checkbox from the answer.
 */
package app;

import android.content.Intent;
import android.os.PowerManager;

public final class BasicBatteryResultCallback {
    public final SystemPreferenceBasic.SettingsFragment fragment;

        public BasicBatteryResultCallback(SystemPreferenceBasic.SettingsFragment fragment) {
            this.fragment = fragment;
        }

        /** Opens a system screen for a result, which comes back through onActivityResult. */
        public final void launch(Intent intent) {
            fragment.startActivityForResult(intent, 2);
        }

        public final void onActivityResult(Object obj) {
            String packageName = fragment.requireContext().getPackageName();
            PowerManager powerManager = (PowerManager) fragment.requireContext().getSystemService("power");
            // The checkbox is set from the exemption the system holds now, not from the result
            // intent, so backing out without a choice still leaves it matching.
            fragment.improveStabilityPreference.setChecked(powerManager.isIgnoringBatteryOptimizations(packageName));
        }
}
