/*
 * Expert-screen counterpart of the basic callback. launch starts the given intent on the fragment
 * with request code 2. onActivityResult reads the package's battery-optimisation exemption from
 * PowerManager into improveConnectionStability.
 */
package app;

import android.content.Intent;
import android.os.PowerManager;

public final class ExpertBatteryResultCallback {
    public final SystemPreferenceExpert.ExpertPreferencesFragment fragment;

        public ExpertBatteryResultCallback(SystemPreferenceExpert.ExpertPreferencesFragment fragment) {
            this.fragment = fragment;
        }

        /** Opens a system screen for a result, which comes back through onActivityResult. */
        public final void launch(Intent intent) {
            fragment.startActivityForResult(intent, 2);
        }

        public final void onActivityResult(Object obj) {
            String packageName = fragment.requireContext().getPackageName();
            PowerManager powerManager = (PowerManager) fragment.requireContext().getSystemService("power");
            // improveConnectionStability must already be bound by onCreatePreferences; the state
            // comes from PowerManager and the passed object is not read.
            fragment.improveConnectionStability.setChecked(powerManager.isIgnoringBatteryOptimizations(packageName));
        }
}
