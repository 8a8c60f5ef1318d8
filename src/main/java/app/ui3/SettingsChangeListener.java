/*
 * Reflects settings edits in the summaries of SettingsFragment preferences. Modes 0 and 1 show the
 * new value on customDns1Preference or customDns2Preference, "Default" when empty, and uncheck the
 * bypass preference. Any other mode accepts only a whole number of at least 1 as the retry limit.
 */
package app.ui3;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import app.SystemPreferenceBasic.SettingsFragment;

@SuppressWarnings("FieldCanBeLocal")
public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    public final int mode;
    public final SettingsFragment owner;

    public SettingsChangeListener(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.mode) {
            case 0:
                owner.customDns1Preference.setSummary((obj.toString().isEmpty() ? "Default" : obj.toString()));
                owner.bypassNetflixPreference.setChecked(false);
                return true;
            case 1:
                owner.customDns2Preference.setSummary((obj.toString().isEmpty() ? "Default" : obj.toString()));
                owner.bypassNetflixPreference.setChecked(false);
                return true;
            default:
                boolean success = true;
                try {
                    int retries = Integer.parseInt(obj.toString());
                    // Zero and negatives go to the same catch as unparsable text, so "0", "-3" and
                    // "abc" all show the toast and return false, keeping the old value. Numbers
                    // above Integer.MAX_VALUE also fail parseInt.
                    if (retries < 1) throw new NumberFormatException();
                    owner.maxRetriesPreference.setSummary(retries + "");
                } catch (NumberFormatException ignored) {
                    Context context = preference.getContext();
                    Toast.makeText(context, "Max no. of retries must be between 1 - 2147483647", Toast.LENGTH_LONG).show();
                    success = false;
                }
                return success;
        }
    }
}
