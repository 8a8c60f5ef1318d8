package app.hotspot.control;

import android.view.View;

import app.AppHelper;

import hotspot.HotspotActivity;

/**
 * Runs one activity action chosen by kind. Kinds 3 and above all show the proxy address and port.
 */
public final class SyncTask implements Runnable {
    public final int kind;
    public final HotspotActivity activity;

    public SyncTask(HotspotActivity hotspotActivity, int kind) {
        this.kind = kind;
        this.activity = hotspotActivity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        HotspotActivity hotspotActivity = this.activity;
        switch (kind) {
            case 0: {
                hotspotActivity.syncSwitchState();
                return;
            }
            case 1: {
                hotspotActivity.checkTethering();
                return;
            }
            case 2: {
                hotspotActivity.refreshAccessState();
                return;
            }
            case 3:
                // The loading view is hidden and the proxy info is shown with the current local IP
                // and server port.
                hotspotActivity.progressBar.setVisibility(View.INVISIBLE);
                hotspotActivity.proxyInfoLayout.setVisibility(View.VISIBLE);
                hotspotActivity.proxyIpText.setText(AppHelper.getLocalIpAddress());
                hotspotActivity.proxyPortText.setText(String.valueOf(hotspotActivity.proxyServer.port));
                return;
            default:
                hotspotActivity.progressBar.setVisibility(View.INVISIBLE);
                hotspotActivity.proxyInfoLayout.setVisibility(View.VISIBLE);
                hotspotActivity.proxyIpText.setText(AppHelper.getLocalIpAddress());
                hotspotActivity.proxyPortText.setText(String.valueOf(hotspotActivity.proxyServer.port));
                return;
        }
    }
}
