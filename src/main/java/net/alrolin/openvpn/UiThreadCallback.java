package net.alrolin.openvpn;

import androidx.emoji2.text.ScreenActionRunnable;

import app.ui3.BackgroundTask;

public final class UiThreadCallback extends BackgroundTask {

    public final OpenVPNExpertClientActivity activity;

    public UiThreadCallback(OpenVPNExpertClientActivity openVPNExpertClientActivity) {
        this.activity = openVPNExpertClientActivity;
    }

    @Override // app.ui3.BackgroundTask
    public final void doInBackground() {
        // Whatever thread calls this, the work runs in the ScreenActionRunnable task posted to the activity's UI
        // thread.
        this.activity.runOnUiThread(new ScreenActionRunnable(25, this));
    }
}
