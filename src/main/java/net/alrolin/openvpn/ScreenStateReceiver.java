/*
 * Pauses and resumes the service's tunnel in response to screen on/off and connectivity
 * broadcasts. onReceive keeps the latest screen and connectivity state in fields that persist
 * across broadcasts and decides whether the tunnel should run. It calls pause or resume only when
 * that decision differs from resumed. It also resumes again on screen-on when screen pausing is
 * off, and requests reconnect(2) on a failover change more than 10 seconds after the previous
 * change. Nothing is sent to management while the service is inactive.
 */
package net.alrolin.openvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class ScreenStateReceiver extends BroadcastReceiver {
    public long lastConnectivityChange;
    public final OpenVPNService service;
    public boolean screenStateKnown = false;
    public boolean screenOn = false;
    public boolean connectivityKnown = false;
    public boolean connected = false;
    public boolean resumed = true;
    public boolean connectivityChangeSeen = false;

    public ScreenStateReceiver(OpenVPNService openVPNService) {
        super();
        this.service = openVPNService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The preference is read on each broadcast, so a change takes effect at the next event.
        boolean pauseOnBlankedScreen = service.settings.getBoolean("pause_vpn_on_blanked_screen", false);
        boolean failover;
        boolean connectivityChanged;
        boolean screenChanged;
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            this.screenOn = true;
            this.screenStateKnown = true;
            failover = false;
            connectivityChanged = false;
            screenChanged = true;
        } else if (!"android.intent.action.SCREEN_OFF".equals(action)) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // A missing noConnectivity extra counts as connected.
                this.connected = !intent.getBooleanExtra("noConnectivity", false);
                failover = intent.getBooleanExtra("isFailover", false);
                this.connectivityKnown = true;
                screenChanged = false;
                connectivityChanged = true;
            } else {
                failover = false;
                screenChanged = false;
                connectivityChanged = false;
            }
        } else {
            this.screenOn = false;
            this.screenStateKnown = true;
            failover = false;
            connectivityChanged = false;
            screenChanged = true;
        }
        if (screenChanged || connectivityChanged) {
            // The tunnel stays paused while the screen is blanked (if enabled) or while there is no connectivity.
            boolean shouldRun;
            // A state not yet reported never forces a pause. Before any screen broadcast,
            // screenStateKnown is false, so only a known loss of connectivity can pause.
            if (pauseOnBlankedScreen && this.screenStateKnown && !this.screenOn || this.connectivityKnown && !this.connected) {
                shouldRun = false;
            } else {
                shouldRun = true;
            }
            boolean active = service.active;
            if (active) {
                // Comparing with resumed limits pause and resume to transitions, so two SCREEN_OFF
                // broadcasts in a row pause once.
                if (shouldRun != this.resumed) {
                    if (shouldRun) {
                        if (active) {
                            service.management.resume();
                        }
                        this.resumed = true;
                    } else {
                        if (active) {
                            service.management.pause("gms");
                        }
                        this.resumed = false;
                    }
                } else if (screenChanged && this.screenOn && shouldRun && !pauseOnBlankedScreen) {
                    // With no transition, a screen-on while the tunnel should run still sends
                    // resume again, but only when screen pausing is disabled.
                    if (active) {
                        service.management.resume();
                    }
                } else if (connectivityChanged && failover && shouldRun && this.connectivityChangeSeen
                        && SystemClock.elapsedRealtime() - this.lastConnectivityChange > 10000L && service.active) {
                    // Needs an earlier connectivity change at least 10000 ms before this one. A
                    // failover 4 s after the previous change triggers no reconnect.
                    service.management.reconnect(2);
                }
            }
            // The timestamp updates on every connectivity change, even while the service is
            // inactive, so the 10-second window counts from the most recent change.
            if (connectivityChanged) {
                this.connectivityChangeSeen = true;
                this.lastConnectivityChange = SystemClock.elapsedRealtime();
            }
        }
    }
}
