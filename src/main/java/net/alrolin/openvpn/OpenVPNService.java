/*
 * Runs at most one OpenVPN session at a time. onStartCommand routes CONNECT to connect(), which
 * evaluates the config on a fresh ClientThread, hands over credentials unless the config
 * autologins, goes foreground and only then starts that thread, whose connect() blocks for the
 * whole session. The core's callbacks arrive on the client thread, and events and log lines are
 * posted to the main-thread handler. There, onCoreEvent and onSessionEnd act only while the
 * posting thread is still management and active is true, so a replaced session cannot touch the
 * new one. endSession is the single teardown path and runs once per session; dispatch is the
 * single way events reach listeners and records lastEvent, which the notification reads.
 */
package net.alrolin.openvpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.AppHelper;
import app.NotificationReceiver;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;

import prefs.PrefsKeys;

import xyz.dorlevex.app.R;

/**
 * The VPN service. A CONNECT start command hands it a config; it runs the OpenVPN core (the
 * ClientAPI_* wrappers) on a thread of its own, builds the tunnel with VpnAppFilterBuilder, keeps a
 * foreground notification with pause/resume/disconnect actions, and reports each status change and
 * log line to its listeners on the main thread. Binding with action net.alrolin.openvpn.BIND
 * returns a ServiceBinder. A DISCONNECT start command ends the session; its STOP extra also stops
 * the service.
 */
public class OpenVPNService extends VpnService {
    /**
     * Every action and extra name is PREFIX plus a suffix, e.g. PREFIX + "CONNECT" for the start
     * command and PREFIX + "CONFIG" for the config text.
     */
    public static final String PREFIX = "net.alrolin.openvpn.";
    public static final String CHANNEL_ID = "net.alrolin.openvpn.NOTIFICATION.VPN_SERVICE";
    /**
     * startForeground and updateNotification's notify use the same id, so each refresh replaces
     * the foreground notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1642;

    /** Screens and receivers that hear status changes and log lines, first added first served. */
    public final ArrayDeque<VpnEventListener> listeners = new ArrayDeque<>();
    /**
     * The ticker and every core callback are posted to this main-looper handler, so active,
     * connected and lastEvent are changed only on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Refreshes the notification's counters once a second while the tunnel carries traffic. */
    public final Runnable scheduledTask = new Runnable() {
        @Override
        public void run() {
            updateNotification();
            // Re-posts itself every 1000 ms until removed; CONNECTED and RESUME remove it before
            // posting so only one chain runs, and PAUSE and endSession end it.
            handler.postDelayed(this, 1000L);
        }
    };
    public SharedPreferences settings;
    public SharedPreferences preferences;
    /** Gaming servers route only the gaming apps through the tunnel (VpnAppFilterBuilder). */
    public boolean gamingMode;
    /** A session runs: connecting, connected or paused. */
    public boolean active;
    /**
     * The ClientThread of the latest session. It stays set after the session ends, so
     * getTrafficCounters still reads that session's stats, and posted callbacks compare themselves
     * with it to drop work from a replaced session.
     */
    public ClientAPI_OpenVPNClient management;
    /**
     * The last dispatched event; it picks the notification's state text and pause/resume action,
     * and it lets endSession skip a second DISCONNECTED.
     */
    public EventMsg lastEvent;
    public final ProfileList profiles = new ProfileList();

    private String profileName;
    /**
     * True from CONNECTED until RECONNECTING or the end of the session; while it holds, the
     * notification adds the byte counts.
     */
    private boolean connected;
    /**
     * elapsedRealtime at CONNECTED. connect resets it to 0, so 0 means the session has not
     * connected yet.
     */
    private long connectedAt;
    /**
     * elapsedRealtime when endSession ran; it freezes the duration reported once the session is
     * over.
     */
    private long endedAt;
    /**
     * Set on the client thread by tunBuilderEstablish and closed by endSession, which keeps the
     * descriptor whose raw number the core uses.
     */
    private ParcelFileDescriptor tunnel;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences(PrefsKeys.getPreferencesName(this), Context.MODE_PRIVATE);
        preferences = AppHelper.getEncryptedPreferences(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the BIND action gets the in-app ServiceBinder; any other bind goes to
        // VpnService.onBind.
        if (intent != null && (PREFIX + "BIND").equals(intent.getAction())) {
            return new ServiceBinder(this);
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it matches neither branch and the command does nothing.
        String action = intent != null ? intent.getAction() : null;
        if ((PREFIX + "CONNECT").equals(action)) {
            connect(intent);
        } else if ((PREFIX + "DISCONNECT").equals(action)) {
            // stop() only asks the core to finish; teardown follows in onSessionEnd once the
            // client thread's connect() returns and its post runs.
            if (active) {
                management.stop();
            }
            // intent is non-null here because its action matched. With STOP, stopSelf leads to
            // onDestroy, which ends the session at once instead of waiting for the client thread.
            if (intent.getBooleanExtra(PREFIX + "STOP", false)) {
                stopSelf();
            }
        }
        // A killed service is not restarted with a null intent; a session starts only from an
        // explicit CONNECT.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // The VPN permission was revoked; the core is asked to stop before VpnService's own
        // handling runs.
        if (active) {
            management.stop();
        }
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        if (active) {
            management.stop();
        }
        // Ends the session directly; the onSessionEnd the client thread posts later then finds
        // active false and returns.
        endSession();
        super.onDestroy();
    }

    public boolean isConnected() {
        return active && connected;
    }

    /** Byte counts and duration of the current (or last) session. */
    public TrafficCounters getTrafficCounters() {
        // Fields the code cannot fill keep their defaults, so if no session was ever started all
        // three stay 0.
        TrafficCounters counters = new TrafficCounters();
        if (management != null) {
            ClientAPI_InterfaceStats stats = management.tunStats();
            counters.bytesIn = stats.getBytesIn();
            counters.bytesOut = stats.getBytesOut();
            // The values are read before release frees the native stats object.
            stats.release();
        }
        // connectedAt 0 means the session never reached CONNECTED, so the duration stays 0.
        // Otherwise it runs to now while active and to endedAt afterwards: connected at 10000 and
        // ended at 70000 gives 60000 ms.
        if (connectedAt > 0) {
            counters.durationMillis = (active ? SystemClock.elapsedRealtime() : endedAt) - connectedAt;
        }
        return counters;
    }

    /**
     * Builds and starts a session from the CONNECT intent; on a config error it reports and
     * returns without going active or foreground.
     */
    private void connect(Intent intent) {
        if (active) {
            // The old session ends on its own thread; its later events are ignored.
            management.stop();
            endSession();
        }
        String content = intent.getStringExtra(PREFIX + "CONFIG");
        profileName = intent.getStringExtra(PREFIX + "PROFILE");
        // Defaulting to the app name keeps the notification title and the profile lookup key
        // non-null.
        if (profileName == null) {
            profileName = getString(R.string.app_name);
        }
        String type = intent.getStringExtra(PREFIX + "TYPE");
        // && binds tighter than ||, so TYPE "VIP_GAMING" or a true GAMING extra turns gaming mode
        // on; a null TYPE with no GAMING extra leaves it off.
        gamingMode = type != null && type.contains("GAMING") || intent.getBooleanExtra(PREFIX + "GAMING", false);
        // Replaces any profile with this name. When there is none, remove gets null and the list,
        // which holds no nulls, stays as it was.
        profiles.remove(profiles.get_profile_by_name(profileName));
        profiles.add(new Profile(profileName, content));

        ClientAPI_Config config = new ClientAPI_Config();
        // The core gets "" for a missing config, while the Profile keeps the null.
        config.setContent(content == null ? "" : content);
        config.setGuiVersion(intent.hasExtra(PREFIX + "GUI_VERSION") ? intent.getStringExtra(PREFIX + "GUI_VERSION") : getPackageName());
        // Without the TIMEOUT extra the core gets 0.
        config.setConnTimeout(intent.getIntExtra(PREFIX + "TIMEOUT", 0));
        // Each override is set only when its extra exists, so absent ones leave the config's own
        // settings in force.
        if (intent.hasExtra(PREFIX + "PROTO")) config.setProtoOverride(intent.getStringExtra(PREFIX + "PROTO"));
        if (intent.hasExtra(PREFIX + "SERVER")) config.setServerOverride(intent.getStringExtra(PREFIX + "SERVER"));
        if (intent.hasExtra(PREFIX + "IPV6")) config.setIpv6(intent.getStringExtra(PREFIX + "IPV6"));
        if (intent.hasExtra(PREFIX + "COMPRESSION")) config.setCompressionMode(intent.getStringExtra(PREFIX + "COMPRESSION"));
        if (intent.getStringExtra(PREFIX + "PK_PASSWORD") != null) config.setPrivateKeyPassword(intent.getStringExtra(PREFIX + "PK_PASSWORD"));
        // One ClientThread serves for evaluation, for credentials and, once started, for the
        // session itself.
        ClientThread thread = new ClientThread();
        ClientAPI_EvalConfig eval = thread.evalConfig(config);
        // Results are copied into locals before eval is released.
        config.release();
        boolean error = eval.getError();
        String message = eval.getMessage();
        boolean autologin = eval.getAutologin();
        eval.release();
        // An invalid config yields an error event (priority 2, the core's message) followed by
        // DISCONNECTED, and the thread is released without ever running.
        if (error) {
            dispatch(new EventMsg("CONFIG_ERROR", message, true));
            dispatch(EventMsg.disconnected());
            thread.release();
            return;
        }
        // Credentials come from the USERNAME and PASSWORD extras and are handed over only when the
        // config does not autologin.
        if (!autologin) {
            ClientAPI_ProvideCreds creds = new ClientAPI_ProvideCreds();
            creds.setUsername(intent.getStringExtra(PREFIX + "USERNAME"));
            creds.setPassword(intent.getStringExtra(PREFIX + "PASSWORD"));
            thread.provideCreds(creds);
            creds.release();
        }
        // These are set before the thread starts so its first posted events pass onCoreEvent's
        // management and active check.
        management = thread;
        active = true;
        connected = false;
        connectedAt = 0;
        createChannel();
        // The channel is created first so the notification has a channel to post to on API 26 and
        // later.
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.vpn_state_connecting)));
        screenStateReceiver = new ScreenStateReceiver(this);
        // Screen on/off and connectivity changes reach ScreenStateReceiver for this session only;
        // endSession unregisters it.
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(screenStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenStateReceiver, filter);
        }
        // The thread starts last, once every field its callbacks read is in place.
        new Thread(thread, "OpenVPNClientThread").start();
    }

    /** Main thread: one status change of the current session. */
    private void onCoreEvent(ClientThread thread, EventMsg event) {
        // Drops events from a replaced session, and from this one after endSession.
        if (thread != management || !active) {
            return;
        }
        switch (event.name) {
            // Stamps the start time and restarts the ticker; removing before posting keeps a
            // single once-a-second chain.
            case "CONNECTED":
                connected = true;
                connectedAt = SystemClock.elapsedRealtime();
                handler.removeCallbacks(scheduledTask);
                handler.post(scheduledTask);
                break;
            case "RESUME":
                handler.removeCallbacks(scheduledTask);
                handler.post(scheduledTask);
                break;
            // Stops the ticker and refreshes the notification once, so the counters stop moving.
            case "PAUSE":
                handler.removeCallbacks(scheduledTask);
                updateNotification();
                break;
            // Clearing connected drops the traffic summary from the notification until the next
            // CONNECTED.
            case "RECONNECTING":
                connected = false;
                updateNotification();
                break;
            default:
                break;
        }
        // Every event is passed on, including names the switch ignores.
        dispatch(event);
    }

    /** Main thread: the core's connect() returned. */
    private void onSessionEnd(ClientThread thread) {
        // Ignores the end of a replaced session and of a session already ended by onDestroy or a
        // new CONNECT.
        if (thread != management || !active) {
            return;
        }
        endSession();
    }

    private void endSession() {
        // Guarded by active, so a second call, such as onDestroy after onSessionEnd, does nothing.
        if (!active) {
            return;
        }
        active = false;
        connected = false;
        endedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(scheduledTask);
        // Unregistering and nulling keep registerReceiver and unregisterReceiver paired once per
        // session.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }
        if (tunnel != null) {
            try {
                // An IOException on close is ignored; the descriptor is dropped either way.
                tunnel.close();
            } catch (IOException e) {
                // Closed already.
            }
            tunnel = null;
        }
        // true also removes the notification when leaving the foreground.
        stopForeground(true);
        // The core may already have sent DISCONNECTED. One is added only when the last event was
        // something else, so each session's final event is DISCONNECTED.
        if (lastEvent == null || !"DISCONNECTED".equals(lastEvent.name)) {
            dispatch(EventMsg.disconnected());
        }
    }

    private void dispatch(EventMsg event) {
        // res_id is set before any listener sees the event.
        event.res_id = stateText(event);
        lastEvent = event;
        // Listeners are called from a copy, so one may remove itself during its callback without
        // breaking the loop.
        for (VpnEventListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(event);
        }
        // delivered turns true only after every listener ran; is_reflected reports it.
        event.delivered = true;
    }

    private static int stateText(EventMsg event) {
        // An error outranks the name, so an error CONNECTED still reads as the error state. Names
        // not listed fall through to the connecting text.
        if (event.error) {
            return R.string.vpn_state_error;
        }
        switch (event.name) {
            case "CONNECTED":
                return R.string.vpn_state_connected;
            case "PAUSE":
                return R.string.vpn_state_paused;
            case "RESUME":
                return R.string.vpn_state_resumed;
            case "RECONNECTING":
                return R.string.vpn_state_reconnecting;
            case "DISCONNECTED":
                return R.string.vpn_state_disconnected;
            default:
                return R.string.vpn_state_connecting;
        }
    }

    private void createChannel() {
        // Channels exist from API 26; creating the same id again leaves the existing channel in
        // place.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.vpn_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void updateNotification() {
        // After endSession, a late tick or event does not re-post the removed notification.
        if (!active) {
            return;
        }
        String state = getString(lastEvent != null ? stateText(lastEvent) : R.string.vpn_state_connecting);
        // While connected, the state text is wrapped with the received and sent byte counts from
        // getTrafficCounters.
        if (connected) {
            TrafficCounters counters = getTrafficCounters();
            state = getString(R.string.vpn_traffic_summary, state, AppHelper.formatBytes(counters.bytesIn), AppHelper.formatBytes(counters.bytesOut));
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(state));
    }

    private Notification buildNotification(String text) {
        // A PAUSE as the last event switches the small icon and turns the first action into
        // resume.
        boolean paused = lastEvent != null && "PAUSE".equals(lastEvent.name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(paused ? R.drawable.ic_power_off : R.drawable.ic_power_on)
                .setContentTitle(profileName)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(paused ? R.drawable.ic_power_on : R.drawable.ic_power_off,
                        getString(paused ? R.string.vpn_action_resume : R.string.pause), receiverIntent(paused ? "RESUME_VPN" : "PAUSE_VPN", 1))
                .addAction(R.drawable.ic_disconnect, getString(R.string.vpn_action_disconnect), receiverIntent("DISCONNECT_VPN", 2));
        // A tap opens the app's launcher activity; without one the notification has no content
        // intent.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    private PendingIntent receiverIntent(String action, int requestCode) {
        // Broadcasts go explicitly to NotificationReceiver, with the action naming the button;
        // pause and resume share request code 1, and disconnect uses 2.
        return PendingIntent.getBroadcast(this, requestCode, new Intent(this, NotificationReceiver.class).setAction(action),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The core of one session; its callbacks come on its own thread and are posted to the main thread. */
    private final class ClientThread extends ClientAPI_OpenVPNClient implements Runnable {
        @Override
        public void run() {
            // connect() blocks for the whole session; its end reaches the main thread like every
            // other callback.
            connect();
            handler.post(() -> onSessionEnd(this));
        }

        @Override
        public void event(ClientAPI_Event event) {
            // Fields are copied before the native event is released, and the copy is handled on
            // the main thread.
            EventMsg msg = new EventMsg(event.getName(), event.getInfo(), event.getError());
            event.release();
            handler.post(() -> onCoreEvent(this, msg));
        }

        @Override
        public void log(ClientAPI_LogInfo logInfo) {
            LogMessage line = new LogMessage();
            line.text = logInfo.getText();
            logInfo.release();
            handler.post(() -> {
                // Lines from a replaced session are dropped. Unlike events, lines still reach
                // listeners after endSession as long as management is unchanged.
                if (this == management) {
                    for (VpnEventListener listener : new ArrayList<>(listeners)) {
                        listener.onLogLine(line);
                    }
                }
            });
        }

        @Override
        public int tunBuilderEstablish(String address, int prefixLength) {
            try {
                VpnAppFilterBuilder builder = new VpnAppFilterBuilder(OpenVPNService.this);
                builder.addAddress(address, prefixLength);
                builder.addRoute("0.0.0.0", 0);
                builder.setSession(profileName);
                ParcelFileDescriptor fd = builder.establish();
                if (fd == null) {
                    return -1;
                }
                tunnel = fd;
                return fd.getFd();
            } catch (RuntimeException e) {
                LogMessage line = new LogMessage();
                line.text = "TUN setup failed: " + e;
                handler.post(() -> {
                    for (VpnEventListener listener : new ArrayList<>(listeners)) {
                        listener.onLogLine(line);
                    }
                });
                return -1;
            }
        }
    }

    /**
     * One status change. name is the core's event name; res_id a string naming the state; flags
     * bit 1 marks an error and bit 8 a change of the session's active state; priority 1 or more
     * asks a screen to show it.
     */
    public static final class EventMsg {
        public final String name;
        public final String info;
        public final boolean error;
        public int res_id;
        public final int flags;
        public final int priority;
        public String profile_override;
        boolean delivered;

        /**
         * Example: "CONNECTED" without error gives flags 8 and priority 1, any error gives flags 9
         * and priority 2, "PAUSE" gives 0 and 1, and "RECONNECTING" gives 0 and 0. A null info
         * becomes "".
         */
        public EventMsg(String name, String info, boolean error) {
            this.name = name;
            this.info = info == null ? "" : info;
            this.error = error;
            boolean stateChange = error || name.equals("CONNECTED") || name.equals("DISCONNECTED");
            this.flags = (error ? 1 : 0) | (stateChange ? 8 : 0);
            this.priority = error ? 2 : (stateChange || name.equals("PAUSE") || name.equals("RESUME") ? 1 : 0);
        }

        /**
         * res_id is filled here so the event is complete even before dispatch sets it again.
         */
        public static EventMsg disconnected() {
            EventMsg event = new EventMsg("DISCONNECTED", "", false);
            event.res_id = R.string.vpn_state_disconnected;
            return event;
        }

        /** True once the event has gone to the listeners, so a screen that reads it later sees a replay. */
        public boolean is_reflected(Context context) {
            return delivered;
        }
    }

    /** A config the service was given, under the name it was given with. */
    public static final class Profile {
        public final String name;
        public final String content;

        public Profile(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }

    public static final class ProfileList extends ArrayList<Profile> {
        /**
         * A linear scan that returns the first profile with an equal name, or null.
         */
        public Profile get_profile_by_name(String name) {
            for (Profile profile : this) {
                if (profile.name.equals(name)) {
                    return profile;
                }
            }
            return null;
        }
    }

    /** Counters in the form the older client reads them: bytes and whole seconds. */
    public static final class ConnectionStats {
        public long bytes_in;
        public long bytes_out;
        public int duration;
    }
}
