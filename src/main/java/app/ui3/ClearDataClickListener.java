/*
 * Dialog button handler that wipes the app's own user data through
 * ActivityManager.clearApplicationUserData; mode 0 and every other mode do the same.
 */
package app.ui3;

import android.app.ActivityManager;
import android.content.DialogInterface;

import androidx.preference.Preference;

public final class ClearDataClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Preference preference;

    public ClearDataClickListener(Preference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                ((ActivityManager) this.preference.getContext().getSystemService("activity")).clearApplicationUserData();
                break;
            default:
                ((ActivityManager) this.preference.getContext().getSystemService("activity")).clearApplicationUserData();
                break;
        }
    }
}
