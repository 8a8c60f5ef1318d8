/*
 * Builds and shows the offer dialog when run, so it must run on the UI thread. The title embeds
 * vipCount, so 5 gives "FREE +5 VIP Servers". The dialog cannot be cancelled by back or by an
 * outside tap, so one of its two buttons always closes it.
 */
package runnables;

import android.app.AlertDialog;
import android.content.Intent;

import app.AppHelper;
import app.VIPAccessControlActivity;
import app.ui3.DialogDismissListener;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;

import xyz.dorlevex.app.R;

/**
 * The basic screen's VIP offer: shown when a VIP server is picked without VIP access. Unlock opens
 * the VIP access screen; type 2 offers to be reminded tomorrow, any other type only dismisses.
 */
public final class UiTask implements Runnable {
    public final int vipCount;
    public final int dialogType;
    public final OpenVPNBasicClientActivity activity;

    public UiTask(int vipCount, int dialogType, OpenVPNBasicClientActivity activity) {
        this.vipCount = vipCount;
        this.dialogType = dialogType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        OpenVPNBasicClientActivity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("FREE +" + this.vipCount + " VIP Servers").setIcon(R.drawable.menu_vip).setMessage("\ud83c\udf81 Grants users access to top-tier premium servers for FREE.")
                .setPositiveButton(activity.getString(R.string.unlock_btn), (dialog, which) -> activity.startActivity(new Intent(activity, VIPAccessControlActivity.class))).setCancelable(false);
        if (this.dialogType == 2) {
            // Remind-me-tomorrow stores the current AppHelper.getHourStamp() in the activity's
            // preferences, under the key named by never_show_vip_prompt_pager. apply() writes it
            // in the background.
            builder.setNegativeButton(R.string.remind_me_tomorrow_btn, (dialog, which) -> activity.preferences.edit().putString(activity.getString(R.string.never_show_vip_prompt_pager), AppHelper.getHourStamp()).apply());
        } else {
            builder.setNegativeButton(activity.getString(R.string.dismiss_btn), new DialogDismissListener(28));
        }
        builder.show();
    }
}
