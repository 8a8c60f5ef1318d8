/*
 * One instance is made per preference, with the code that names its entry. onPreferenceChange
 * looks up the setting name shown in the restart prompt, and onPreferenceClick builds the
 * clear-data confirmation. The basic and expert entries for the same setting share a case, so both
 * screens show the same prompt.
 */
package dispatch;

import android.app.AlertDialog;
import android.content.Context;

import androidx.preference.Preference;

import app.AppHelper;
import app.ui3.ClearDataClickListener;
import app.ui3.DialogDismissListener;

import xyz.dorlevex.app.R;

/**
 * The plain preference handlers of the settings screens, picked by code: 12-18 and 14 serve the
 * basic screen, 20-29 the expert one. A setting that the app reads only at start asks for a
 * restart; the clear-data entry asks before wiping the app's data.
 */
public final class PreferenceActionListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final int code;

    public PreferenceActionListener(int code) {
        this.code = code;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = preference.getContext();
        // Pairs such as 12 and 20 are the basic and expert entries of one setting; a code with no
        // case, such as 13 or 28, falls through to the default bottom sheet.
        switch (code) {
            case 12:
            case 20:
                AppHelper.showRestartDialog(context, "VPN Protocol");
                break;
            case 15:
            case 21:
                AppHelper.showRestartDialog(context, "Server Realtime Latency");
                break;
            case 16:
            case 23:
                AppHelper.showRestartDialog(context, "Bypass Netflix");
                break;
            case 17:
            case 24:
                AppHelper.showRestartDialog(context, "Connection Notifications");
                break;
            case 18:
            case 27:
                AppHelper.showRestartDialog(context, "VIP Access Control");
                break;
            case 25:
                AppHelper.showRestartDialog(context, "Connection Method");
                break;
            case 26:
                AppHelper.showRestartDialog(context, "No Proxy for Special Payload");
                break;
            default:
                AppHelper.showBottomSheet(context, "Restarting...", null);
                break;
        }
        // Always returning true lets the preference store the new value, so the change is kept
        // whichever prompt was shown.
        return true;
    }

    /** Codes 14 (basic) and 22 (expert): clear the application data after a confirmation. */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = preference.getContext();
        // Code 14 selects mode 0 and dismiss code 14; every other code, 22 included, selects mode
        // 1 and dismiss code 15. Back presses and outside taps cannot cancel the dialog. The
        // negative button is coloured only after show(), because AlertDialog creates its buttons
        // then.
        new AlertDialog.Builder(context)
                .setTitle("Clear Application Data")
                .setMessage("Restores settings and data to its initial stage.")
                .setPositiveButton("Proceed", new ClearDataClickListener(preference, code == 14 ? 0 : 1))
                .setNegativeButton("Later", new DialogDismissListener(code == 14 ? 14 : 15))
                .setCancelable(false)
                .show()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(context.getColor(R.color.primaryDark));
        return true;
    }
}
