/*
 * Dialog click handler that closes the dialog, stores false under a key built from PKEY_2 and the
 * version name of activityForKey, and may then resume startup.
 */
package net.alrolin.openvpn;

import android.content.DialogInterface;

import app.AppHelper;

public final class PrefResetClickListener implements DialogInterface.OnClickListener {

    public final OpenVPNExpertClientActivity activity;
    public final OpenVPNExpertClientActivity activityForKey;
    public final boolean continueAfterDismiss;

    public PrefResetClickListener(OpenVPNExpertClientActivity openVPNExpertClientActivity, OpenVPNExpertClientActivity activityForKey, boolean continueAfterDismiss) {
        this.activity = openVPNExpertClientActivity;
        this.activityForKey = activityForKey;
        this.continueAfterDismiss = continueAfterDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The key includes the version name, so it is PKEY_2 followed by, for example, 1.2, and
        // the flag is kept per app version. apply() writes asynchronously.
        this.activity.prefs.edit().putBoolean("PKEY_2".concat(AppHelper.getVersionName(this.activityForKey)), false).apply();
        // Startup continues only when continueAfterDismiss is set. Otherwise the dialog just closes.
        if (this.continueAfterDismiss) {
            this.activity.continueStartup();
        }
    }
}
