/*
 * Handles a tap on a server row by reaching the activity through the adapter's listener. It
 * selects the server at the stored position, refreshes the view and enables the connect button. A
 * VIP server, for a user without VIP access and with a non-positive PKEY_25, posts a UiTask with
 * vip_server and skips applying. Any other server sets PKEY_13.1 to false for gaming servers or
 * true otherwise, then applies the selection. The arrow then points up.
 */
package app.ui3;

import android.view.View;

import app.AppHelper;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.ServerListActions;

import runnables.UiTask;

import xyz.dorlevex.app.R;

public final class ServerSelectListener implements View.OnClickListener {
    public final BasicServerListAdapter holder;
    public final int position;

    public ServerSelectListener(BasicServerListAdapter basicServerListAdapter, int i) {
        this.holder =basicServerListAdapter;
        this.position =i;
    }

    @Override
    public final void onClick(View view) {
        ServerListActions serverListActions = this.holder.listener;
        // With no listener attached the tap does nothing at all, not even the arrow change.
        if (serverListActions != null) {
            OpenVPNBasicClientActivity holder = serverListActions.activity;
            holder.selectServer(position);
            holder.updateServerView();
            holder.connectButton.setEnabled(true);
            if (holder.preferences.getBoolean("server_is_vip", false) && !AppHelper.hasVipAccess(holder) && holder.preferences.getLong("PKEY_25", 0) <= 0) {
                holder.runOnUiThread(new UiTask(holder.preferences.getInt("vip_server", 0), 2, holder));
            } else if (holder.preferences.getBoolean("server_is_gaming", false)) {
                // apply() updates the in-memory preferences at once, so applyServerSelection
                // already sees the new PKEY_13.1.
                holder.preferences.edit().putBoolean("PKEY_13.1", false).apply();
                holder.applyServerSelection();
            } else {
                holder.preferences.edit().putBoolean("PKEY_13.1", true).apply();
                holder.applyServerSelection();
            }
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_up);
        }
    }
}
