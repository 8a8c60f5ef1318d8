/*
 * Routes dialog button clicks to the static OpenVPNClientActivity.onDialogButtonClick, adding the
 * activity captured at construction to the dialog and the button identifier.
 */
package net.alrolin.openvpn;

import android.content.DialogInterface;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    public final OpenVPNClientActivity activity;

    public DialogClickForwarder(OpenVPNClientActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        OpenVPNClientActivity.onDialogButtonClick(this.activity, dialog, which);
    }
}
