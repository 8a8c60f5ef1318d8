/*
 * Shows the free VIP servers offer as a non-cancelable alert dialog on the expert activity, unless
 * its vipDialog is already showing. The title includes vipCount, and the positive button unlocks
 * through DialogActionListener code 5. dialogType 2 gives a remind-tomorrow negative button with
 * code 6; any other type gives a dismiss button. The built dialog is stored in vipDialog, which
 * the next run checks.
 */
package net.alrolin.openvpn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import app.ui3.DialogDismissListener;

import xyz.dorlevex.app.R;

public final class ShowVipDialogTask implements Runnable {
    public final OpenVPNExpertClientActivity activity;
    public final int dialogType;
    public final OpenVPNExpertClientActivity parentActivity;
    public final int vipCount;

    public ShowVipDialogTask(OpenVPNExpertClientActivity openVPNExpertClientActivity, OpenVPNExpertClientActivity parentActivity, int vipCount, int dialogType) {
        this.activity = openVPNExpertClientActivity;
        this.parentActivity = parentActivity;
        this.vipCount = vipCount;
        this.dialogType = dialogType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNExpertClientActivity openVPNExpertClientActivity = this.activity;

        Dialog dialog = openVPNExpertClientActivity.vipDialog;

        // A null or hidden dialog is rebuilt from scratch, so a dismissed dialog is replaced
        // rather than shown again.
        if (dialog == null || !dialog.isShowing()) {
            // The builder takes parentActivity as its context, while strings, listeners and the
            // stored dialog use activity.
            AlertDialog.Builder builder = (new AlertDialog.Builder(this.parentActivity)).setTitle("FREE +" + this.vipCount + " VIP Servers").setIcon(R.drawable.menu_vip).setMessage("\ud83c\udf81 Grants users access to top-tier premium servers for FREE.").setPositiveButton(openVPNExpertClientActivity.getString(R.string.unlock_btn), new DialogActionListener(openVPNExpertClientActivity, 5)).setCancelable(false);

            if (this.dialogType == 2) {
                builder.setNegativeButton(R.string.remind_me_tomorrow_btn, new DialogActionListener(openVPNExpertClientActivity, 6));
            } else {
                builder.setNegativeButton(openVPNExpertClientActivity.getString(R.string.dismiss_btn), new DialogDismissListener(28));
            }
            // Storing the dialog before show means a later run sees it and skips while it is
            // displayed.
            openVPNExpertClientActivity.vipDialog = builder.create();

            // A BadTokenException from show() means the window can no longer host a dialog, so it
            // is swallowed and nothing appears. Dialog buttons exist only after show(), so the
            // negative button is recolored afterwards.
            try {
                openVPNExpertClientActivity.vipDialog.show();
                openVPNExpertClientActivity.vipDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(openVPNExpertClientActivity.getColor(R.color.primaryDark));
            } catch (WindowManager.BadTokenException badTokenException) {
            }
        }
    }
}
