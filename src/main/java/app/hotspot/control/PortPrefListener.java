/*
 * Reacts to a new proxy port value by showing it as the preference summary, stopping a running
 * proxy server through the shared HotspotManager, and confirming with a toast; returning true lets
 * the new value be saved.
 */
package app.hotspot.control;

import android.preference.Preference;
import android.widget.Toast;

import hotspot.HotspotPrefs;

public final class PortPrefListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(newValue.toString());
        if (HotspotManager.getInstance(preference.getContext()).running) {
            HotspotManager.getInstance(preference.getContext()).stop();
        }
        Toast.makeText(preference.getContext(), "Hotspot proxy port successfully changed to Port: " + newValue, Toast.LENGTH_LONG).show();
        return true;
    }
}
