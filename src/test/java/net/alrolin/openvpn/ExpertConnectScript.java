/*
 * Prepares and drives OpenVPNExpertClientActivity in one pass: it seeds when the SERVER resource
 * is absent, then runs an optional connect and an optional disconnect. Started services never run
 * on their own in the host, so deliver hands each queued intent to activity.vpnService after every
 * click, and waitFor polls the connected state. Both waits end silently when their rounds run out,
 * so the printed status lines show whatever state was reached.
 */
package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui3.ResourceDatabase;

import stubserver.ResourceData;
import stubserver.VpnServer;

/**
 * Start script for the expert screen (-Dstart.script=net.alrolin.openvpn.ExpertConnectScript, with
 * -Dstart.bind=net.alrolin.openvpn.OpenVPNService): stores the resources and the account when no
 * bootstrap ran (-Dexpert.connect=false stops here), taps connect against the stand-in VPN server,
 * hands the screen's service intents to the bound service (the host does not run started services)
 * and prints the status; with -Dexpert.disconnect=true it then disconnects through the dialog.
 */
public final class ExpertConnectScript implements Consumer<Activity> {
    @Override
    public void accept(Activity screen) {
        OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) screen;
        try {
            // Without a bootstrap run before, the resources are stored as the bootstrap stores them.
            if (ResourceDatabase.getDataByType("SERVER") == null) {
                ClientSeed.storeResources(1);
                // The bootstrap also stores the account of the remote settings: the connect logs in with it.
                JSONObject settings = ResourceData.file("REMOTE_SETTINGS");
                activity.prefs.edit().putString("un", settings.getString("un")).putString("pwd", settings.getString("pwd")).commit();
                // Reloads from the rows just written, so allServers is filled for the count
                // printed next.
                activity.reloadServers(true, true, true, false);
                System.out.println("START: expert | stored servers: " + activity.allServers.size());
            }
            // The property defaults to true, so only an explicit false stops here, and only after
            // any seeding above.
            if (!Boolean.parseBoolean(System.getProperty("expert.connect", "true"))) {
                return;
            }
            VpnServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        activity.connectButton.performClick();
        deliver(activity);
        // Waits until connected or until the rounds run out.
        waitFor(activity::isConnected);
        System.out.println("START: expert | connected=" + activity.isConnected() + " status=" + activity.statusText.getText());
        // The status and traffic lines sit below the fold of the host's small screen: scroll them into the PNG.
        activity.trafficText.requestRectangleOnScreen(new Rect(0, 0, activity.trafficText.getWidth(), activity.trafficText.getHeight()), true);
        // Boolean.getBoolean is true only when the property equals true, ignoring case; when it is
        // unset, no disconnect runs.
        if (Boolean.getBoolean("expert.disconnect")) {
            activity.connectButton.performClick();
            // The second click opens a confirm dialog, and its positive button starts the
            // disconnect.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The disconnect queues its own service intents, and these need delivering too.
            deliver(activity);
            waitFor(() -> !activity.isConnected());
            System.out.println("START: expert | connected=" + activity.isConnected() + " status=" + activity.statusText.getText());
        }
    }

    private static void deliver(OpenVPNExpertClientActivity activity) {
        Intent intent;
        // Every queued intent is delivered, whatever its action.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            activity.vpnService.onStartCommand(intent, 0, 1);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds, each 50 ms of fake looper time plus 20 ms of real sleep, so work
        // outside the main looper gets real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
