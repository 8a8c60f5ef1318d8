/*
 * Runnable that performs one HotspotActivity action chosen by kind, for posting to a Handler or
 * view: 0 syncs the switch state, 1 checks tethering, 2 refreshes access state, and 3 or any other
 * value swaps the loading view for the proxy info panel.
 */
package app.hotspot.control;

import android.view.View;

import app.AppHelper;

import hotspot.HotspotActivity;

public final class SyncTask implements Runnable {
    public final int kind;
    public final HotspotActivity activity;

    public SyncTask(HotspotActivity hotspotActivity, int kind) {
        this.kind = kind;
        this.activity = hotspotActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.activity.syncSwitchState();
                return;
            }
            case 1: {
                this.activity.checkTethering();
                return;
            }
            case 2: {
                this.activity.refreshAccessState();
                return;
            }
            case 3:
                // The loading view is hidden and the proxy info is shown with the current local IP
                // and server port.
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                this.activity.proxyInfoLayout.setVisibility(View.VISIBLE);
                this.activity.proxyIpText.setText(AppHelper.getLocalIpAddress());
                // The port is read from proxyServer when the task runs, not when it is posted, so
                // it shows the value current at display time.
                this.activity.proxyPortText.setText(String.valueOf(this.activity.proxyServer.port));
                return;
            // Same steps as case 3, so any kind above 3 also shows the proxy info panel.
            default:
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                this.activity.proxyInfoLayout.setVisibility(View.VISIBLE);
                this.activity.proxyIpText.setText(AppHelper.getLocalIpAddress());
                this.activity.proxyPortText.setText(String.valueOf(this.activity.proxyServer.port));
                return;
        }
    }
}
