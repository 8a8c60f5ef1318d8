/*
 * Handles toggling tethering control. A true value enables the fragment's dependent preference,
 * and any other value unchecks and disables it. A running proxy server is then stopped through
 * HotspotManager and a toast confirms the change.
 */
package app.hotspot.control;

import android.preference.Preference;
import android.widget.Toast;

import hotspot.HotspotPrefs;

public final class TetheringPrefListener implements Preference.OnPreferenceChangeListener {
    public final HotspotPrefs.PrefsFragment owner;

    public TetheringPrefListener(HotspotPrefs.PrefsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other string
        // counts as disabled.
        boolean parseBoolean = Boolean.parseBoolean(newValue.toString());
        if (parseBoolean) {
            this.owner.dependentPref.setEnabled(true);
        } else {
            this.owner.dependentPref.setChecked(false);
            this.owner.dependentPref.setEnabled(false);
        }
        if (HotspotManager.getInstance(preference.getContext()).running) {
            HotspotManager.getInstance(preference.getContext()).stop();
        }
        Toast.makeText(preference.getContext(), "Successfully " + (parseBoolean ? "enabled" : "disabled") + " tethering control!", Toast.LENGTH_LONG).show();
        return true;
    }
}
