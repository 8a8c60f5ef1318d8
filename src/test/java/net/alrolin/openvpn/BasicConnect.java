/*
 * Extends BasicSeed's stored resources with a connect. VpnServer is started and the account stored
 * before the button is clicked, so the service finds both when it handles the intent.
 */
package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowVpnService;

import stubserver.VpnServer;

/**
 * Start script (-Dstart.script=net.alrolin.openvpn.BasicConnect -Dstart.bind=net.alrolin.openvpn.OpenVPNService):
 * the servers as the bootstrap stores them, the account of the remote settings, VPN use already
 * allowed; then the connect button, and the bound service runs the CONNECT the screen sent
 * (Robolectric records started services instead of running them). The VPN server is the stand-in.
 */
public class BasicConnect extends BasicSeed {
    @Override
    public void accept(Activity activity) {
        super.accept(activity);
        OpenVPNBasicClientActivity basic = (OpenVPNBasicClientActivity) activity;
        VpnServer.start();
        // A null prepare result makes VpnService.prepare report no consent screen to show.
        ShadowVpnService.setPrepareResult(null);
        basic.preferences.edit().putString("un", "demo").putString("pwd", "secret").commit();
        basic.connectButton.performClick();
        Intent sent;
        // Drains every service intent the click queued; only CONNECT is handed to the bound
        // vpnService, and the others are dropped.
        while ((sent = shadowOf(activity).getNextStartedService()) != null) {
            if ("net.alrolin.openvpn.CONNECT".equals(sent.getAction())) {
                basic.vpnService.onStartCommand(sent, 0, 1);
            }
        }
    }
}
