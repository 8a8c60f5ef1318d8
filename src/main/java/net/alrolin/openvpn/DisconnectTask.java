/*
 * Reports a stopped VPN on the expert activity by first resetting the status with an empty text.
 * Mode 0 then logs a disconnect sequence before calling onVpnStopped. Other modes call
 * onVpnStopped first and log only the stopped line. notifyClients is passed through to every
 * addLog call.
 */
package net.alrolin.openvpn;

public final class DisconnectTask implements Runnable {
    public final OpenVPNExpertClientActivity activity;
    public final boolean notifyClients;
    public final int mode;

    public DisconnectTask(OpenVPNExpertClientActivity openVPNExpertClientActivity, boolean notifyClients, int mode) {
        this.mode = mode;

        this.activity = openVPNExpertClientActivity;
        this.notifyClients = notifyClients;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                this.activity.setStatus("", false, true);
                this.activity.addLog("<span style='color: #8c698a'><b>Disconnected</b></span>", "", notifyClients, false);
                this.activity.addLog("Tunneling stopped", "", notifyClients, false);
                this.activity.addLog("VPN stopped", "", notifyClients, false);
                this.activity.onVpnStopped();
                return;
            default:
                this.activity.setStatus("", false, true);
                this.activity.onVpnStopped();
                this.activity.addLog("VPN stopped", "", notifyClients, false);
                return;
        }
    }
}
