/*
 * Routes a click on a snackbar's action view to OpenVPNClientActivity.onSnackbarActionClick. It
 * passes along the clicked view together with the activity and the snackbar, both captured at
 * construction.
 */
package net.alrolin.openvpn;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarClickListener implements View.OnClickListener {
    public final OpenVPNClientActivity activity;
    public final Snackbar snackbar;

    public SnackbarClickListener(OpenVPNClientActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OpenVPNClientActivity.onSnackbarActionClick(this.activity, this.snackbar, view);
    }
}
