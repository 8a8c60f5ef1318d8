/*
 * Broadcast receiver for notification actions, dispatching on the intent's action string. It can
 * cancel notification 388, or cancel it and store an opt-out. It can bind to OpenVPNService for
 * pause or resume, stop a running HotspotManager, or call AppHelper.disconnectVpn. Each non-empty
 * action is stored in lastAction. The VpnEventListener callbacks are empty.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import app.ui3.ServiceBindingListener;

import app.hotspot.control.HotspotManager;

import net.alrolin.openvpn.OpenVPNService;
import net.alrolin.openvpn.VpnEventListener;
import net.alrolin.openvpn.LogMessage;

public class NotificationReceiver extends BroadcastReceiver implements VpnEventListener {
    public OpenVPNService service = null;
    public String lastAction = "";

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);

        // A fresh binding listener holding this receiver is built on every broadcast; only the
        // RESUME/PAUSE branch passes it to bindService.
        final ServiceBindingListener serviceBindingListener = new ServiceBindingListener(0, this);

        // A null or empty action does nothing and leaves lastAction unchanged.
        if (action != null && !action.isEmpty()) {
            lastAction = action;
            final SharedPreferences encryptedPrefs = AppHelper.getEncryptedPreferences(context);

            switch (action) {
                // Stores "disabled" under the opt-out key in encrypted prefs, then cancels
                // notification 388. The null tag must match the tag the notification was posted
                // with.
                case "NEVER_REMIND_SERVER_MAINTENANCE_NOTIFICATION":
                    /* dismiss notification + do not show again it */
                    encryptedPrefs.edit().putString("server_routine_self_maintenance_notification", "disabled").apply();
                    notificationHelper.cancel(null, 388);
                    return;
                case "RESUME_VPN":
                case "PAUSE_VPN":
                    /* cancel the service's pending callback */
                    if (service != null) {
                        service.handler.removeCallbacks(service.scheduledTask);
                    }
                    /* bind to openvpn service */
                    context.getApplicationContext().getApplicationContext().bindService(new Intent(context, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND"), serviceBindingListener, Context.BIND_AUTO_CREATE);
                    return;
                case "DISCONNECT_PROXY_SERVER_NOTIFICATION":
                    // Stops the hotspot only when its running flag is set.
                    if (HotspotManager.getInstance(context).running)
                        HotspotManager.getInstance(context).stop();
                    return;
                case "DISMISS_NOTIFICATION":
                    notificationHelper.cancel(null, 388);
                    return;
                case "DISCONNECT_VPN":
                    // Passes false to disconnectVpn. The break ends the switch just as a return
                    // would, since nothing follows it.
                    AppHelper.disconnectVpn(context, false);
                    break;
            }
        }
    }

    @Override
    public final void onStatusChanged(OpenVPNService.EventMsg status) {

    }

    @Override
    public final void onLogLine(LogMessage message) {

    }
}
