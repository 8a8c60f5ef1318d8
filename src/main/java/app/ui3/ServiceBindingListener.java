/*
 * Stores the service handed over by a ServiceBinder on the target object and registers that target
 * at the front of the service's listeners deque. Removing before addFirst keeps a single entry
 * even when the same target binds again. For caseId 0 the receiver then replays its last requested
 * action, pausing or resuming management only while the service is active. For other values a
 * runnable is posted to the main looper 100 ms later. A disconnect clears the stored reference,
 * leaving it null until the next connection.
 */
package app.ui3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.NotificationReceiver;

import java.util.ArrayDeque;

import net.alrolin.openvpn.ServiceBinder;
import net.alrolin.openvpn.VpnConnectionEntry;

/**
 * caseId 0 expects a NotificationReceiver and any other value a VpnConnectionEntry. target must
 * match the chosen case.
 */
public final class ServiceBindingListener implements ServiceConnection {

    public final int caseId;
    public final Object target;

    public ServiceBindingListener(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.caseId) {
            case 0: {
                NotificationReceiver receiver = ((NotificationReceiver) this.target);
                receiver.service = ((ServiceBinder) iBinder).service;
                ArrayDeque elements = receiver.service.listeners;
                elements.remove(receiver);
                elements.addFirst(receiver);

                if (receiver.service == null) {
                    return;
                }

                switch (receiver.lastAction) {
                    case "PAUSE_VPN":
                        // The "gms" argument is passed to pause as given; nothing happens when the
                        // service is inactive or lastAction is any other string.
                        if (receiver.service.active) receiver.service.management.pause("gms");
                        break;
                    case "RESUME_VPN":
                        if (receiver.service.active) receiver.service.management.resume();
                        break;
                }
                return;
            }

            default: {
                VpnConnectionEntry entry = (VpnConnectionEntry) this.target;
                entry.vpnService = ((ServiceBinder) iBinder).service;

                ArrayDeque elements = entry.vpnService.listeners;
                elements.remove(entry);
                elements.addFirst(entry);

                // The 100 ms delay makes the runnable run after this callback has returned rather
                // than inside it.
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.emoji2.text.ScreenActionRunnable(23, this), 100L);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // A disconnect drops the held service reference.
        switch (this.caseId) {
            case 0: {
                ((NotificationReceiver) this.target).service = null;
            } break;
            default: {
                ((VpnConnectionEntry) this.target).vpnService = null;
            } break;
        }
    }
}
