/*
 * Runs BasicConnect's whole connect first, then ends the session with a second click once the
 * screen reports connected.
 */
package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

/**
 * Start script (-Dstart.script=net.alrolin.openvpn.BasicDisconnect, with -Dstart.bind as for
 * BasicConnect): connects as BasicConnect does, waits for the connection, then the button again:
 * the session ends on the connection summary screen, which the start command follows.
 */
public final class BasicDisconnect extends BasicConnect {
    @Override
    public void accept(Activity activity) {
        super.accept(activity);
        OpenVPNBasicClientActivity basic = (OpenVPNBasicClientActivity) activity;
        // Up to 100 rounds of 100 ms fake time plus 20 ms of real sleep, so about 2 s of real
        // waiting at most; the loop gives up silently and clicks anyway.
        for (int i = 0; i < 100 && !basic.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A further 3 s of fake time lets work posted after connecting run before the disconnect
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        basic.connectButton.performClick();
    }
}
