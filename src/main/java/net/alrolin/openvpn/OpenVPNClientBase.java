/*
 * Gives the older client screens one OpenVPNService connection. doBindService() binds, the
 * ServiceConnection puts this screen first among the service's listeners and calls post_bind(),
 * and onStatusChanged() forwards every event to event(). The service field is null before binding
 * and after unbinding, so every accessor checks it and answers null, false or an unfilled stats
 * object. Connecting builds a CONNECT intent from the profile and options, and disconnecting goes
 * through AppHelper.disconnectVpn.
 */
package net.alrolin.openvpn;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.Locale;

import app.AppHelper;
import app.maps.CryptoUtil;

import base.BaseActivity;

/**
 * Base of the older client screens (OpenVPNClient, OpenVPNPrefs, OpenVPNDisconnect): binds to
 * OpenVPNService, hands its status events to event(), and sends it connect/disconnect requests.
 */
public class OpenVPNClientBase extends BaseActivity implements VpnEventListener {
    /** Called with the external PKI alias a profile needs (null when it needs none). */
    public interface EpkiPost {
        void post_dispatch(String epki_alias);
    }

    /**
     * Null before binding and after onServiceDisconnected or doUnbindService; subclasses must
     * check it before use.
     */
    protected OpenVPNService service;
    /**
     * Records whether bindService succeeded, so doUnbindService releases only a binding that
     * exists; unbinding a connection that was never bound throws.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another type leaves service null and post_bind() uncalled.
            if (!(binder instanceof ServiceBinder)) {
                return;
            }
            service = ((ServiceBinder) binder).service;
            // Removing before addFirst keeps a rebound screen from being listed twice and puts it
            // ahead of the other listeners.
            service.listeners.remove(OpenVPNClientBase.this);
            service.listeners.addFirst(OpenVPNClientBase.this);
            post_bind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost; the accessors then behave as unbound.
            service = null;
        }
    };

    protected void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the result tells
        // doUnbindService whether there is a binding to release.
        bound = bindService(new Intent(this, OpenVPNService.class).setAction("net.alrolin.openvpn.BIND"), connection, Context.BIND_AUTO_CREATE);
    }

    protected void doUnbindService() {
        if (service != null) {
            // The listener is removed before unbinding, so the service stops calling into a screen
            // that is going away.
            service.listeners.remove(this);
            service = null;
        }
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    /** The signature check is MainActivity's, done before any client screen starts. */
    protected void initializeSign(Context context) {
    }

    @Override
    public void onStatusChanged(OpenVPNService.EventMsg status) {
        event(status);
    }

    @Override
    public void onLogLine(LogMessage line) {
    }

    /** Hooks of the screens. */
    public void event(OpenVPNService.EventMsg state) {
    }

    protected void post_bind() {
    }

    public PendingIntent get_configure_intent(int requestcode) {
        return null;
    }

    /** A session runs and has not reported its end (the core's DISCONNECTED comes before the service winds down). */
    protected boolean is_active() {
        // For example, an active service whose last event is DISCONNECTED gives false, and an
        // active one with no event yet gives true.
        return service != null && service.active && (service.lastEvent == null || !"DISCONNECTED".equals(service.lastEvent.name));
    }

    protected OpenVPNService.EventMsg get_last_event() {
        return service != null ? service.lastEvent : null;
    }

    /** Profile import events: this client imports through its own server calls, so there are none. */
    protected OpenVPNService.EventMsg get_last_event_prof_manage() {
        return null;
    }

    protected OpenVPNService.ProfileList profile_list() {
        return service != null ? service.profiles : null;
    }

    protected OpenVPNService.ConnectionStats get_connection_stats() {
        // A new object on every call; without a service its fields stay as the constructor left
        // them.
        OpenVPNService.ConnectionStats stats = new OpenVPNService.ConnectionStats();
        if (service != null) {
            TrafficCounters counters = service.getTrafficCounters();
            stats.bytes_in = counters.bytesIn;
            stats.bytes_out = counters.bytesOut;
            // Milliseconds become whole seconds by truncation, so 65999 ms gives 65.
            stats.duration = (int) (counters.durationMillis / 1000);
        }
        return stats;
    }

    protected static String render_duration(int seconds) {
        // Hours do not wrap: 3725 s gives 01:02:05 and 90000 s gives 25:00:00; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Starts a session of the service. configuration is the server's config as the resources
     * store it (encrypted; plain text is taken as it is); the arguments the service has no
     * setting for (server list label, cached password, challenge response, proxy, payload) stay here.
     */
    protected void submitConnectIntent(String profileName, String type, String label, String configuration,
                                       String server, String proto, String ipv6, String connTimeout,
                                       String username, String password, boolean cachePassword,
                                       String pkPassword, String response, String epkiAlias,
                                       String compressionMode, String proxyName, String payload,
                                       String proxyUsername, String proxyPassword, boolean proxyAllowCredsDialog,
                                       String guiVersion) {
        String content = CryptoUtil.decrypt(OpenVPNClient.getNativeKey1(), configuration);
        String prefix = OpenVPNService.PREFIX;
        // The payload text is appended after the config, so proxy lines follow the server's own; a
        // null payload adds nothing.
        Intent intent = new Intent(this, OpenVPNService.class).setAction(prefix + "CONNECT")
                .putExtra(prefix + "CONFIG", (content != null ? content : configuration) + (payload != null ? payload : ""))
                .putExtra(prefix + "PROFILE", profileName)
                .putExtra(prefix + "TYPE", type)
                .putExtra(prefix + "USERNAME", username)
                .putExtra(prefix + "PASSWORD", password)
                .putExtra(prefix + "GUI_VERSION", guiVersion);
        // Optional extras are sent only when set, so the service keeps its own default for each
        // missing one; a proto of adaptive counts as unset.
        if (server != null && !server.isEmpty()) intent.putExtra(prefix + "SERVER", server);
        if (proto != null && !proto.isEmpty() && !proto.equals("adaptive")) intent.putExtra(prefix + "PROTO", proto);
        if (ipv6 != null && !ipv6.isEmpty()) intent.putExtra(prefix + "IPV6", ipv6);
        if (compressionMode != null && !compressionMode.isEmpty()) intent.putExtra(prefix + "COMPRESSION", compressionMode);
        if (pkPassword != null && !pkPassword.isEmpty()) intent.putExtra(prefix + "PK_PASSWORD", pkPassword);
        try {
            // A null or non-numeric connTimeout throws NumberFormatException, and then no TIMEOUT
            // extra is sent.
            intent.putExtra(prefix + "TIMEOUT", Integer.parseInt(connTimeout));
        } catch (NumberFormatException e) {
            // No timeout set: the core's own.
        }
        startService(intent);
    }

    protected void submitDisconnectIntent(boolean stopService) {
        AppHelper.disconnectVpn(this, stopService);
    }

    protected void disconnect(boolean stopService) {
        submitDisconnectIntent(stopService);
    }

    /** The service's core has no external PKI (keys come inside the config), so no alias is needed. */
    protected void resolveExternalPkiAlias(OpenVPNService.Profile profile, EpkiPost post) {
        // The callback runs at once, on the caller's thread, with a null alias.
        post.post_dispatch(null);
    }

    protected void ok_dialog(String title, String message) {
        ok_dialog(title, message, null);
    }

    protected void ok_dialog(String title, String message, final Runnable onDismiss) {
        // An OK button with a null listener still dismisses the dialog, which then runs onDismiss
        // when one is given.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        dialog.show();
    }

    protected String resString(int id) {
        return getResources().getString(id);
    }

    /** Defaults of the connection settings the client reads without a default of its own. */
    protected void init_default_preferences(PrefUtil prefUtil) {
        // A key is filled only when get_string with a null default finds nothing, so a value the
        // user already set is kept.
        if (prefUtil.get_string("server_self_maintenance_notification", null) == null) {
            prefUtil.set_string("server_self_maintenance_notification", "server_maintenance");
        }
        if (prefUtil.get_string("compression_mode", null) == null) {
            prefUtil.set_string("compression_mode", "yes");
        }
    }

    protected String get_gui_version(String name) {
        // getPackageInfo throws NameNotFoundException for an unknown package; any failure keeps
        // "0", so the result reads as name followed by " 0".
        String version = "0";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // Keeps "0".
        }
        return name + " " + version;
    }

    /** After a reboot (OpenVPNRebootReceiver): opens the client in a new task. */
    public static void startOnBoot(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity, such as a boot receiver's.
        context.startActivity(new Intent(context, OpenVPNClient.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
