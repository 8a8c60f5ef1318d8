/*
 * Handles a change to a list-type setting. If the new value differs from the one captured at
 * construction, it shows a toast naming the choice, restarts MainActivity in a fresh task and
 * accepts the change; otherwise it rejects the change. Mode 0 words the toast as a mode choice,
 * and any other mode as an orientation.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.Preference;

import app.MainActivity;
import app.SystemPreferenceBasic.SettingsFragment;

@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored"})
public final class ModeChangeListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment owner;
    public final String currentValue;
    public final int mode;

    public ModeChangeListener(SettingsFragment owner, String currentValue, int mode){
        this.mode = mode;
        this.owner = owner;
        this.currentValue = currentValue;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Context target = preference.getContext();
        switch (this.mode) {
            case 0:
                if (!this.currentValue.equals(newValue.toString())) {
                    // The first letter is upper-cased, so "night" shows as "Night Mode selected!".
                    // An empty value makes substring(0, 1) throw.
                    Toast.makeText(target, newValue.toString().substring(0, 1).toUpperCase() +
                            newValue.toString().substring(1)+" Mode selected!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(target, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the current activity stack, so MainActivity
                    // starts afresh.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.owner.startActivity(intent);
                    return true;
                }
                // Returning false keeps the preference from saving the value.
                return false;
            default:
                if (!this.currentValue.equals(newValue.toString())) {
                    Toast.makeText(target, newValue.toString().substring(0, 1).toUpperCase() +
                            newValue.toString().substring(1) + " orientation applied!", Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent(target, MainActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.owner.startActivity(intent2);
                    return true;
                }
                return false;
        }
    }
}
