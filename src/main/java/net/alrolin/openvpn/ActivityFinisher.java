/*
 * Runnable that may finish otherActivity depending on a close flag held on activity; type picks
 * which flag is read. Type 0 also sets closeState to 1, so a repeat run does nothing until
 * closeState changes.
 */
package net.alrolin.openvpn;

public final class ActivityFinisher implements Runnable {

    public final int type;
    public final OpenVPNExpertClientActivity activity;
    public final OpenVPNExpertClientActivity otherActivity;

    public ActivityFinisher(OpenVPNExpertClientActivity openVPNExpertClientActivity, OpenVPNExpertClientActivity otherActivity, int type) {
        this.type = type;
        this.activity = openVPNExpertClientActivity;
        this.otherActivity = otherActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Finishes only when closeState is neither 4 nor 1; closeState becomes 1 either
                // way.
                if (this.activity.closeState != 4 && this.activity.closeState != 1) {
                    this.otherActivity.finish();
                }
                this.activity.closeState = 1;
                return;
            default:
                // Any type other than 0 only checks adCloseState and never writes it.
                if (this.activity.adCloseState != 1) {
                    this.otherActivity.finish();
                    return;
                }
                return;
        }
    }
}
