/*
 * Dismisses the dialog it is attached to on any button; the context passed in is not kept.
 */
package net.alrolin.openvpn;

import android.content.Context;
import android.content.DialogInterface;

/** "Cancel" of the older client's PRO prompt: closes the prompt. */
public class ProPromptCancelListener implements DialogInterface.OnClickListener {
    public ProPromptCancelListener(Context context) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
