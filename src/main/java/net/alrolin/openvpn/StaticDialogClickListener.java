/*
 * Dialog click listener that holds no state and passes the dialog and the button identifier to
 * OpenVPNClientActivity.onStaticDialogButtonClick.
 */
package net.alrolin.openvpn;

import android.content.DialogInterface;

public final class StaticDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        OpenVPNClientActivity.onStaticDialogButtonClick(dialog, which);
    }
}
