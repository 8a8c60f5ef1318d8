/*
 * Handles clicks on snackbar actions of the OpenVPN client activity. kind decides whether the
 * click opens this app's system details settings page, passes control to the activity's snackbar
 * action, or clears a saved preference flag. Every branch dismisses the snackbar.
 */
package app.ui3;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.ui.CustomSnackbar;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final OpenVPNExpertClientActivity activity;
    public final CustomSnackbar handler;
    public final int kind;

    public ActivityClickListener(OpenVPNExpertClientActivity activity, CustomSnackbar handler, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * This two-argument form always sets kind 0, the settings-page branch.
     */
    public ActivityClickListener(CustomSnackbar handler, OpenVPNExpertClientActivity activity) {
        this.kind = 0;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                handler.dismiss();
                final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The NEW_TASK flag starts the settings screen in a task of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package URI is built from this app's package name, so the details screen
                // opens for this app.
                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(i);
                break;
            }
            case 1: {
                handler.dismiss();
                activity.handleSnackbarAction();
                break;
            }
            default: {
                // Any kind other than 0 or 1 writes false to PKEY_3 with an asynchronous apply,
                // then dismisses.
                activity.prefs.edit().putBoolean("PKEY_3", false).apply();
                handler.dismiss();
                break;
            }
        }
    }
}
