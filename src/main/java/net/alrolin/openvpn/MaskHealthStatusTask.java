/*
 * Sets a fixed text on the health status view of the basic activity held as the network task's
 * context; both mode branches do the same.
 */
package net.alrolin.openvpn;

import app.ui3.NetworkTask;

public final class MaskHealthStatusTask implements Runnable {
    public final NetworkTask holder;
    public final int mode;

    public MaskHealthStatusTask(NetworkTask networkTask, int mode) {
        this.mode = mode;

        this.holder = networkTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The cast throws ClassCastException if the task's context is not a basic activity.
        // Because it touches a view, run must execute on the main thread.
        switch (this.mode) {
            case 0:
                ((OpenVPNBasicClientActivity) this.holder.context).healthStatusView.setText("\u2022 \u2022 \u2022");
                return;
            default:
                ((OpenVPNBasicClientActivity) this.holder.context).healthStatusView.setText("\u2022 \u2022 \u2022");
                return;
        }
    }
}
