/*
 * Handles change and click events for the expert settings screen, one instance per preference,
 * updating the shared fragment's summaries, switches and sound player. On change, kind picks the
 * action: two custom DNS fields, an excluded IP list, a retries count checked against a lower
 * bound, and otherwise a preview of the chosen notification sound. Returning false from
 * onPreferenceChange rejects the new value. A click opens a confirmation dialog whose Proceed
 * handler receives this fragment and the preference.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.Toast;

import androidx.preference.Preference;

import app.SystemPreferenceExpert;

import xyz.dorlevex.app.R;

/**
 * One instance per preference; kind picks the behaviour of onPreferenceChange, while
 * onPreferenceClick ignores kind and always opens the OTA clear confirmation.
 */
public final class PreferenceChangeHandler implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * 1 and 2 are the first and second custom DNS, 3 is the excluded IPs, 4 is the max retries
     * count, and any other value is the notification sound.
     */
    public final int kind;

    /**
     * Shared across every handler of the screen; its mediaPlayer field carries over from one sound
     * preview to the next.
     */
    public final SystemPreferenceExpert.ExpertPreferencesFragment settings;

    public PreferenceChangeHandler(SystemPreferenceExpert.ExpertPreferencesFragment expertPreferencesFragment, int kind) {
        this.kind = kind;
        this.settings = expertPreferencesFragment;
    }

    // kind selects which preference this listener handles; anything unlisted previews the notification sound
    @Override // Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object obj) {
        int parseInt;
        String str = "Default";
        boolean accepted = false;
        SystemPreferenceExpert.ExpertPreferencesFragment expertPreferencesFragment = this.settings;
        switch (kind) {
            default:
                Context context = preference.getContext();
                // "disabled" plays nothing but is still accepted by the true return below.
                if (!obj.toString().equals("disabled")) {
                    // Maps the stored value to a source, for example "pst" gives 1 and the bundled
                    // pst sound; an unknown value gives -1, and no new player is created for it.
                    switch (obj.toString()) {
                        case "server_maintenance":
                            parseInt = 2;
                            break;
                        case "system":
                            parseInt = 0;
                            break;
                        case "pst":
                            parseInt = 1;
                            break;
                        default:
                            parseInt = -1;
                            break;
                    }
                    // The player of an earlier choice is released before it is replaced.
                    if (expertPreferencesFragment.mediaPlayer != null) {
                        expertPreferencesFragment.mediaPlayer.release();
                    }
                    switch (parseInt) {
                        case 0:
                            // The system choice plays the device's default notification sound and
                            // uses the application context rather than the preference's context.
                            expertPreferencesFragment.mediaPlayer = MediaPlayer.create(context.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            break;
                        case 1:
                            expertPreferencesFragment.mediaPlayer = MediaPlayer.create(context, R.raw.pst);
                            break;
                        case 2:
                            expertPreferencesFragment.mediaPlayer = MediaPlayer.create(context, R.raw.server_maintenance);
                            break;
                    }
                    expertPreferencesFragment.mediaPlayer.start();
                }
                return true;
            case 1:
                // An empty entry shows "Default" as the summary while the empty value itself is
                // still saved.
                boolean hasDns1 = !obj.toString().isEmpty();
                String dns1 = obj.toString();
                if (hasDns1) {
                    str = dns1;
                }
                expertPreferencesFragment.customDns1.setSummary(str);
                // Entering a custom DNS unchecks the bypass switch, so the two settings are not
                // left on together.
                expertPreferencesFragment.bypassNetflix.setChecked(false);
                return true;
            case 2:
                boolean hasDns2 = !obj.toString().isEmpty();
                String dns2 = obj.toString();
                if (hasDns2) {
                    str = dns2;
                }
                expertPreferencesFragment.customDns2.setSummary(str);
                expertPreferencesFragment.bypassNetflix.setChecked(false);
                return true;
            case 3:
                String excluded = obj.toString();
                if (excluded.isEmpty()) {
                    // The placeholder text is shown only as the summary; the empty value is what
                    // gets stored.
                    excluded = "Exclude IP addresses (separated by semicolon)";
                }
                expertPreferencesFragment.excludeIps.setSummary(excluded);
                return true;
            case 4:
                try {
                    // For example "5" sets the summary to "5" and is accepted, "0" is sent to the
                    // catch by the throw below, and "abc" or a number beyond int range fails to
                    // parse; the last two cases show the toast and return false.
                    parseInt = Integer.parseInt(obj.toString());
                    if (parseInt >= 1) {
                        expertPreferencesFragment.maxRetries.setSummary(parseInt + "");
                        accepted = true;
                    } else {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(preference.getContext(), "Max no. of retries must be between 1 - 2147483647", Toast.LENGTH_LONG).show();
                }
                return accepted;
        }
    }

    @Override // Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Context context = preference.getContext();
        AlertDialog.Builder cancelable = new AlertDialog.Builder(context).setTitle("Clear OTA Servers").setMessage("This will remove all OTA servers on the dropdown list.").setPositiveButton("Proceed", new DialogClickHandler2(0, this.settings, preference)).setNegativeButton("Cancel", new DialogDismissListener(16)).setCancelable(false);
        // getButton returns the button only after show(), so the negative button is recolored on
        // the shown dialog.
        cancelable.show().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryDark));
        return true;
    }
}
