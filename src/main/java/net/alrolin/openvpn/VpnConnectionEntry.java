/*
 * Subclasses reach the service through vpnService, which onStop clears. isServiceBound,
 * isConnected and getTrafficCounters therefore report false or zeros whenever no binding is held.
 * The bind in onStart and the unbind in onStop are paired, and the entry leaves the service's
 * listener list before unbinding. registerStatusReceiver starts the one TrafficMonitor shared by
 * all screens, while onStatusChanged, onLogLine, onBound and onReady are empty hooks for
 * subclasses to fill.
 */
package net.alrolin.openvpn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.AppHelper;
import app.ui3.ServiceBindingListener;
import app.ui3.TrafficMonitor;

import base.BaseActivity;

import org.json.JSONObject;

import prefs.PrefsKeys;

import traffic.TrafficListener;

/**
 * The shared base of the VPN client screens, ConnectionStatusActivity and the settings screens.
 * While started it is bound to OpenVPNService (ServiceBindingListener case 2, which sets
 * vpnService, puts this entry first among the service's listeners and calls onBound), and it
 * hears the service's log lines and status changes. prefs is the app's encrypted store (the
 * PKEY_* state), vpnPreferences the plain file that the preference screens write.
 */
public class VpnConnectionEntry extends BaseActivity implements VpnEventListener, TrafficListener {
    /** Traffic rates of the device, sampled once a second while a client screen lives. */
    public static TrafficMonitor trafficMonitor;

    public OpenVPNService vpnService;
    public final ServiceBindingListener serviceConnection = new ServiceBindingListener(2, this);
    /**
     * Set by registerStatusReceiver; onDestroy uses it to leave the service's listener list once
     * more.
     */
    public boolean statusReceiverRegistered;

    public SharedPreferences prefs;
    public SharedPreferences vpnPreferences;

    /** Interstitial reloads: the load handler posts adReloadTask here 5 s after a failure. */
    public final Handler adHandler = new Handler(Looper.getMainLooper());
    public Runnable adReloadTask;
    /** Ads consent of this screen; onReady runs once it allows ads. */
    public ads.ConsentState readiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same encrypted store the service reads as preferences, and the next line opens the
        // same file as its settings, so screens and service share one state.
        prefs = AppHelper.getEncryptedPreferences(this);
        vpnPreferences = getSharedPreferences(PrefsKeys.getPreferencesName(this), Context.MODE_PRIVATE);
        readiness = ads.ConsentState.getInstance(this);
    }

    /**
     * The chosen server's fields as the other screens read them (name, code, id, host, status and
     * the VIP and gaming flags); the caller adds its own and applies.
     */
    public SharedPreferences.Editor storeServer(JSONObject server) {
        // Returns the editor without applying it. optString gives "" and optBoolean false for
        // missing fields, so a partial server object still writes every key.
        return prefs.edit()
                .putString("server_name", server.optString("name"))
                .putString("server_code", server.optString("code"))
                .putString("server_id", server.optString("server_id"))
                .putString("server_host", server.optString("host"))
                .putString("server_status", server.optString("status"))
                .putBoolean("server_is_vip", server.optBoolean("is_vip"))
                .putBoolean("server_is_gaming", server.optBoolean("is_gaming"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same action as NotificationReceiver, so the service hands back its ServiceBinder.
        bindService(new Intent(this, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND"), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        if (vpnService != null) {
            // Leaving the listener list before unbinding keeps dispatch from calling a stopped
            // screen; with vpnService null, isConnected reads false until the next bind.
            vpnService.listeners.remove(this);
            unbindService(serviceConnection);
            vpnService = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // onStop has usually removed the entry already; removing an element that is not in the
        // deque does nothing.
        if (statusReceiverRegistered && vpnService != null) {
            vpnService.listeners.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Starts the shared traffic sampling (one monitor for all screens) so that the rates shown by
     * the status screens follow the device's traffic.
     */
    public void registerStatusReceiver() {
        statusReceiverRegistered = true;
        // Only the first caller creates the monitor; later screens reuse it and only set their
        // flag.
        if (trafficMonitor == null) {
            trafficMonitor = new TrafficMonitor(this);
            // The rates reach the monitor only while a screen listens to them.
            trafficMonitor.listener = this;
            // This message starts the monitor's handler, which samples from then on.
            trafficMonitor.handler.sendEmptyMessage(1);
        }
    }

    /** Called on the main thread 100 ms after the service is bound. */
    public void onBound() {
    }

    public boolean isServiceBound() {
        return vpnService != null;
    }

    public boolean isConnected() {
        // While unbound this is false, even if the tunnel is up.
        return vpnService != null && vpnService.isConnected();
    }

    /** Byte counts and duration of the current connection; zeros while unbound. */
    public TrafficCounters getTrafficCounters() {
        // While unbound, a fresh TrafficCounters has all its fields at 0.
        return vpnService != null ? vpnService.getTrafficCounters() : new TrafficCounters();
    }

    /** Screens that show the connection follow each status change; others ignore it. */
    public void onStatusChanged(OpenVPNService.EventMsg status) {
    }

    public void onLogLine(LogMessage line) {
    }

    /** Called once the ads consent allows ads (ActivityActionRunner). */
    public void onReady() {
    }
}
