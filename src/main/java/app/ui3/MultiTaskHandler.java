/*
 * Responds to a battery-optimisation preference change by opening a system screen through the
 * fragment's activity-result launcher, without storing the toggled value. It asks PowerManager
 * whether the package in first is already exempt. If not, it launches the per-app request with a
 * package: URI; if so, it opens the general exemption list. Both branches do the same work and
 * differ only in the fragment type and launcher field they use.
 */
package app.ui3;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import androidx.preference.Preference;

import app.SystemPreferenceBasic;
import app.SystemPreferenceExpert;

/**
 * Battery-optimisation toggle of the settings screens. caseId 0 serves the basic screen and any
 * other value the expert one; it decides how target is cast, so each construction must pass objects
 * that match the branch it selects.
 */
public final class MultiTaskHandler implements Preference.OnPreferenceChangeListener {

    public final int caseId;
    public final Object target;
    /**
     * first holds the package name String and second the PowerManager; both are cast without
     * checks, so a wrong type throws ClassCastException on the first change.
     */
    public final Object first;
    public final Object second;

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        switch (caseId) {
            case 0: {
                SystemPreferenceBasic.SettingsFragment settingsFragment = (SystemPreferenceBasic.SettingsFragment) target;
                PowerManager powerManager = (PowerManager) second;
                String packageName = (String) first;
                Intent intent = new Intent();
                // Exemption status is read fresh on every change and alone decides which screen
                // opens.
                boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
                if (!isIgnoringBatteryOptimizations) {
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    settingsFragment.requestLauncher.launch(intent);
                    break;
                }
                // The list screen takes no data URI, so only the action is set here.
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                settingsFragment.requestLauncher.launch(intent);
                break;
            }
            default: {
                SystemPreferenceExpert.ExpertPreferencesFragment expertPreferencesFragment = (SystemPreferenceExpert.ExpertPreferencesFragment) target;
                PowerManager powerManager2 = (PowerManager) second;
                String packageName2 = (String) first;
                Intent intent2 = new Intent();
                boolean isIgnoringBatteryOptimizations2 = powerManager2.isIgnoringBatteryOptimizations(packageName2);
                if (!isIgnoringBatteryOptimizations2) {
                    intent2.setData(Uri.parse("package:" + packageName2));
                    intent2.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    expertPreferencesFragment.batteryOptimizationLauncher.launch(intent2);
                    break;
                }
                intent2.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                expertPreferencesFragment.batteryOptimizationLauncher.launch(intent2);
                break;
            }
        }
        // Returning false tells the preference not to save the new value o, so this handler never
        // flips the toggle itself.
        return false;
    }

    /**
     * Arguments arrive as target, second, first, caseId, an order unlike the field declarations,
     * so callers pass the PowerManager before the package name.
     */
    public MultiTaskHandler(Object target, Object second, Object first, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.second = second;
        this.first = first;
    }
}
