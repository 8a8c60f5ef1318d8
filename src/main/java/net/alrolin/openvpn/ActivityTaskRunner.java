/*
 * Adapts the activity to a Runnable: running it calls OpenVPNClientActivity.runPendingTask with
 * the activity captured at construction.
 */
package net.alrolin.openvpn;

public final class ActivityTaskRunner implements Runnable {
    public final OpenVPNClientActivity activity;

    public ActivityTaskRunner(OpenVPNClientActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClientActivity.runPendingTask(this.activity);
    }
}
