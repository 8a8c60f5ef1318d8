/*
 * Drives OpenVPNClient by hand. VpnServer is started before the click; then each round hands the
 * queued service intents to client.service and advances the main looper, until the service reports
 * connected or 200 rounds pass. The closing line prints the connected flag, the last event's name
 * and the text of view l1309.
 */
package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Consumer;

import stubserver.VpnServer;

import xyz.dorlevex.app.R;

/**
 * Start script of the older client (-Dstart.activity=net.alrolin.openvpn.OpenVPNClient
 * -Dstart.seed=net.alrolin.openvpn.ClientSeed -Dstart.script=net.alrolin.openvpn.ClientConnectScript
 * -Dstart.bind=net.alrolin.openvpn.OpenVPNService): taps the round connect button against the
 * stand-in VPN server, hands the screen's service intents to the bound service (the host does not
 * run started services) and prints the state once connected.
 */
public final class ClientConnectScript implements Consumer<Activity> {
    @Override
    public void accept(Activity screen) {
        OpenVPNClient client = (OpenVPNClient) screen;
        VpnServer.start();
        // The connect control is the child tagged centre inside view I1548.
        client.findViewById(R.id.I1548).findViewWithTag("centre").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At most 200 rounds of 50 ms fake time plus 20 ms of sleep; intents queued by later steps
        // are picked up in later rounds.
        for (int i = 0; i < 200 && !client.service.isConnected(); i++) {
            Intent intent;
            while ((intent = shadowOf(client.getApplication()).getNextStartedService()) != null) {
                client.service.onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the script returns without printing.
                return;
            }
        }
        // Another 1500 ms of fake time before printing, so the views show the reached state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("START: client | connected=" + client.service.isConnected() + " event=" + client.service.lastEvent.name
                + " bytes in=" + ((TextView) client.findViewById(R.id.l1309)).getText());
    }
}
