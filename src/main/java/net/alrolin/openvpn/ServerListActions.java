/*
 * Connects two basic-activity triggers to work: onAction hands an ActivityActionRunner with kind 0
 * to BaseReceiver.execute, and onRefresh starts a server health sync.
 */
package net.alrolin.openvpn;

import android.widget.Toast;

import action.ActionCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.AppHelper;
import receivers.BaseReceiver;

import xyz.dorlevex.app.R;

/**
 * onAction starts the startup flow. onRefresh handles swipe-to-refresh on the server
 * list.
 */
public final class ServerListActions implements ActionCallback, SwipeRefreshLayout.OnRefreshListener {
    public final OpenVPNBasicClientActivity activity;

    public ServerListActions(OpenVPNBasicClientActivity openVPNBasicClientActivity) {
        this.activity = openVPNBasicClientActivity;
    }

    @Override
    public void onAction() {
        BaseReceiver.execute(this.activity, new ActivityActionRunner(this.activity, 0));
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the sync shows its own progress dialog instead.
        this.activity.swipeRefreshLayout.setRefreshing(false);
        if (AppHelper.isNetworkConnected(this.activity)) {
            // The three flags request progress, a forced refresh and retry on failure. Without a
            // network, only a long toast appears.
            new ServerHealthSyncTask(this.activity, this.activity, true, true, true).execute();
        } else {
            Toast.makeText(this.activity, R.string.error_connection_msg, Toast.LENGTH_LONG).show();
        }
    }
}
