/*
 * Runs the ready callback of one of two activity types. Kind 0 casts the held entry to the basic
 * client activity and any other kind casts it to the expert one. execute calls onReady only when
 * that activity's readiness reports ready, and otherwise returns without doing anything.
 */
package net.alrolin.openvpn;

public final class ActivityActionRunner {
    public final int kind;
    public final VpnConnectionEntry activity;

    public ActivityActionRunner(VpnConnectionEntry vpnConnectionEntry, int kind) {
        this.kind = kind;
        this.activity = vpnConnectionEntry;
    }

    public final void execute() {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if the entry passed with kind 0 is not a
                // basic activity. The same holds for other kinds and the expert activity.
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) this.activity;
                if (openVPNBasicClientActivity.readiness.isReady()) {
                    openVPNBasicClientActivity.onReady();
                    return;
                }
                return;
            default:
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) this.activity;
                if (openVPNExpertClientActivity.readiness.isReady()) {
                    openVPNExpertClientActivity.onReady();
                    return;
                }
                return;
        }
    }
}
