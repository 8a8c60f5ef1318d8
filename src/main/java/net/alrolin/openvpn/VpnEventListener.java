/*
 * Callback interface that receives each log line and each service status change.
 */
package net.alrolin.openvpn;

public interface VpnEventListener {
    void onLogLine(LogMessage line);

    void onStatusChanged(OpenVPNService.EventMsg status);
}
