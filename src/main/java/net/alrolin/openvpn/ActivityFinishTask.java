/*
 * Finishes an activity when run, based on flags read from the state activity, which is the first
 * constructor argument. Mode 0 finishes unless finishState is 4 or 1, then sets finishState to 1,
 * so a second mode 0 run never finishes again. Other modes finish unless exitState is 1.
 */
package net.alrolin.openvpn;

public final class ActivityFinishTask implements Runnable {
    public final OpenVPNBasicClientActivity activity;
    public final OpenVPNBasicClientActivity state;
    public final int mode;

    public ActivityFinishTask(OpenVPNBasicClientActivity openVPNBasicClientActivity, OpenVPNBasicClientActivity finishingActivity, int mode) {
        this.mode = mode;

        this.state = openVPNBasicClientActivity;
        this.activity = finishingActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                int finishState = this.state.finishState;
                if (!(finishState == 4 || finishState == 1)) {
                    this.activity.finish();
                }
                this.state.finishState = 1;
                return;
            default:
                if (this.state.exitState != 1) {
                    this.activity.finish();
                    return;
                }
                return;
        }
    }
}
