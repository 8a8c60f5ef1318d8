/*
 * Keeps one shared manager for the hotspot proxy server. It owns the selector and server channel,
 * drives a once-a-second tick on a Handler, and raises notifications. For users without a pro key,
 * each tick counts down the PKEY_26 access seconds and either refreshes the ongoing notification
 * or stops the server when time runs out. It stops at once if server_is_gaming is set. stop clears
 * the running flag, closes the selector and channel and cancels the ongoing notification, and
 * SelectorTask's loop, which reads the same fields, ends once they are closed or null.
 */
package app.hotspot.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.AppHelper;
import app.MainActivity;

import app.alarm.CallbackDispatcher;

import androidx.core.app.NotificationCompat;

import hotspot.HotspotActivity;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Date;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import prefs.PrefsKeys;

import xyz.dorlevex.app.R;

public final class HotspotManager {
    /**
     * volatile so that a reference written inside the lock in getInstance is seen by threads that
     * read it after the lock.
     */
    public static volatile HotspotManager instance;
    public final Context context;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so every tick runs on
     * that thread.
     */
    public final Handler handler = new Handler();
    public final SharedPreferences hotspotPrefs;
    public final SharedPreferences notifyPrefs;
    public int port;
    public Selector selector;
    public ServerSocketChannel serverChannel;
    /**
     * Used as the "when" time of the running notification.
     */
    public long startTime;
    /**
     * Kind 0 makes the task call tick, so each post of it drives one step of the countdown.
     */
    public final SelectorTask updater = new SelectorTask(this, 0);
    /**
     * Cleared by stop and when the selector loop ends; tick reposts itself only while this is
     * true, and the preference listeners read it to decide whether to stop.
     */
    public boolean running;

    public HotspotManager(Context context) {
        this.context = context;
        this.running = false;
        // Notification and logging switches come from the app's named preferences, while access
        // time and server flags come from the encrypted store AppHelper returns.
        notifyPrefs = context.getSharedPreferences(PrefsKeys.getPreferencesName(context), Context.MODE_PRIVATE);
        hotspotPrefs = AppHelper.getEncryptedPreferences(context);
    }

    /**
     * Locking on the class means at most one instance is built, and the Context from the first
     * call is kept for every later caller.
     */
    public static HotspotManager getInstance(Context context) {
        synchronized (HotspotManager.class) {
            if (instance == null) {
                instance = new HotspotManager(context);
            }
        }
        return instance;
    }

    /**
     * Posts a high-importance alert only when isError is set and
     * enable_proxy_server_hotspot_notification is on (default true). It appends the message to the
     * expert client's log when log_proxy_server_event is on (default true). The alert's title is
     * the message, while its text is always "Proxy server stopped"; className is the activity it
     * opens.
     */
    public final void sendEvent(String className, String message, boolean isError, boolean isExpert) {
        String events = "net.alrolin.openvpn.NOTIFICATION.PROXY_SERVICE_EVENTS";
        if (isError && notifyPrefs.getBoolean("enable_proxy_server_hotspot_notification", true)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, events);
            notifyBuilder.setSmallIcon(AppHelper.getIconResourceId(context, "drawable"));
            notifyBuilder.setContentTitle(message);
            notifyBuilder.setContentText("Proxy server stopped");
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText("Proxy server stopped");
            notifyBuilder.setStyle(bigText);

            notifyBuilder.setColor(context.getColor(R.color.danger));
            notifyBuilder.setWhen(new Date().getTime());
            notifyBuilder.setAutoCancel(true);

            // From API 26, a channel carries the sound and an immutable PendingIntent opens
            // className. Older versions set priority and sound on the builder.
            if (Build.VERSION.SDK_INT >= 26) {
                Intent activityIntent = new Intent("android.intent.action.MAIN");
                activityIntent.addCategory("android.intent.category.LAUNCHER");
                activityIntent.setClassName(context.getPackageName(), className);
                // Request code 2024 and notification id 388 differ from the 2023 and 20240101 the
                // running notification uses, so this alert does not replace it.
                notifyBuilder.setContentIntent(PendingIntent.getActivity(context, 2024, activityIntent, PendingIntent.FLAG_IMMUTABLE));

                AudioAttributes audioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
                NotificationChannel channel = new NotificationChannel(events, "Proxy server events", NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(sound, audioAttr);
                if (nm != null) nm.createNotificationChannel(channel);
            } else {
                notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notifyBuilder.setSound(sound);
            }
            PendingIntent dismissIntent = AppHelper.createNotificationPendingIntent(context, "DISMISS_NOTIFICATION");
            notifyBuilder.addAction(R.drawable.ic_close, "Dismiss", dismissIntent);

            nm.notify(388, notifyBuilder.build());
        }
        if (notifyPrefs.getBoolean("log_proxy_server_event", true)) {
            if (isExpert) {
                // Expert events are wrapped in an orange span before logging, so the log must
                // render the markup.
                message = "<span style='color: #f7a41e'>" + message + "</span>";
            }
            CallbackDispatcher logger = OpenVPNExpertClientActivity.logDispatcher;
            // The log dispatcher is a static field that may be null, and then the line is dropped.
            if (logger != null) {
                logger.appendLog(message);
            }
        }
    }

    public final void showRunningNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The trailing space in ipAddr is what separates the address from "Port: " in the message.
        String ipAddr = AppHelper.getLocalIpAddress() + " ";
        String message = "IP Address: " + ipAddr + "Port: " + String.valueOf(this.port);

        NotificationCompat.Builder notifyBuilder;
        SpannableString sstr = new SpannableString(message);
        // "IP Address: " is 12 characters, so 0 to 12 colours that label, and ipAddr.length() plus
        // 12 to plus 18 colours the 6-character "Port: " label. For example, a 9-character ipAddr
        // gives 21 to 27.
        int portidx = ipAddr.length() + 12;
        int portEnd = ipAddr.length() + 18;
        Context appContext = this.context;
        sstr.setSpan(new ForegroundColorSpan(appContext.getColor(R.color.danger)), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sstr.setSpan(new ForegroundColorSpan(appContext.getColor(R.color.danger)), portidx, portEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        NotificationCompat.InboxStyle contentStyle = new NotificationCompat.InboxStyle();
        contentStyle.addLine(sstr);
        // Users without a pro key get a second line with the remaining access time. The first 18
        // characters, the hourglass plus "Hotspot Access: ", are coloured as the label.
        if (!AppHelper.hasProKey(appContext)) {
            String access = "⏳ Hotspot Access: ".concat(AppHelper.formatUptime(this.hotspotPrefs.getLong("PKEY_26", 0L)));
            SpannableString accessStr = new SpannableString(access);
            accessStr.setSpan(new ForegroundColorSpan(appContext.getColor(R.color.warning)), 0, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentStyle.addLine(accessStr);
        }

        notifyBuilder = new NotificationCompat.Builder(context, "hotspot.NOTIFICATION.PROXY_SERVICE");
        // Ongoing, silent and alert-once, so the per-second refreshes replace the notification
        // without sound or a new heads-up.
        notifyBuilder.setOngoing(true);
        notifyBuilder.setNotificationSilent();
        notifyBuilder.setOnlyAlertOnce(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_power_off);
        notifyBuilder.setContentTitle("Proxy Server");
        notifyBuilder.setContentText(sstr);
        notifyBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notifyBuilder.setColor(context.getColor(R.color.danger));
        notifyBuilder.setCategory("service");
        notifyBuilder.setWhen(this.startTime);
        notifyBuilder.setStyle(contentStyle);

        if (Build.VERSION.SDK_INT >= 26) {
            Intent activityIntent = new Intent("android.intent.action.MAIN");
            activityIntent.addCategory("android.intent.category.LAUNCHER");
            activityIntent.setClassName(context.getPackageName(), HotspotActivity.class.getName());
            notifyBuilder.setContentIntent(PendingIntent.getActivity(context, 2023, activityIntent, PendingIntent.FLAG_IMMUTABLE));
            NotificationChannel channel = new NotificationChannel("hotspot.NOTIFICATION.PROXY_SERVICE", "Proxy server", NotificationManager.IMPORTANCE_LOW);
            if (nm != null) nm.createNotificationChannel(channel);
        } else {
            notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notifyBuilder.setSound(sound);
        }

        // Only pro users get a Disconnect action; others can only wait for their access time to
        // run out.
        if (AppHelper.hasProKey(context)) {
            PendingIntent model = AppHelper.createNotificationPendingIntent(context, "DISCONNECT_PROXY_SERVER_NOTIFICATION");
            notifyBuilder.addAction(R.drawable.ic_disconnect, "Disconnect", model);
        }

        // The fixed id makes each call replace the previous notification and lets stop cancel it.
        nm.notify(20240101, notifyBuilder.build());
    }

    public final void tick() {
        // Any queued tick is removed first, so at most one stays pending even if tick is also
        // called directly.
        handler.removeCallbacks(updater);
        SharedPreferences hprefs = hotspotPrefs;
        if (hprefs.getBoolean("server_is_gaming", false)) {
            String cls = MainActivity.class.getName();
            String message = "Hotspot are prohibited in gaming servers";
            sendEvent(cls, message, true, true);
            stop();
        } else {
            Context context = this.context;
            if (!AppHelper.hasProKey(context)) {
                // Remaining hotspot access time is kept in seconds under PKEY_26.
                long remaining = hprefs.getLong("PKEY_26", 0L);
                // With zero or less stored, nothing is counted or shown, but the tick still
                // reposts while running. Otherwise one second is removed and read back: 1 left
                // becomes 0, which sends the expired alert and stops the server, while 5 left
                // becomes 4 and refreshes the notification.
                if (remaining > 0) {
                    hprefs.edit().putLong("PKEY_26", remaining -1L).apply();
                    if (hprefs.getLong("PKEY_26", 0L) <= 0) {
                        String cls = HotspotActivity.class.getName();
                        String message = "⌛ Hotspot access time has expired";
                        sendEvent(cls, message, true, true);
                        stop();
                    } else {
                        showRunningNotification(context);
                    }
                }
            }
        }
        // After stop has cleared running, the chain of posts ends here.
        if (running) {
            handler.postDelayed(updater, 1000L);
        }
    }

    /**
     * Synchronized so concurrent stops run one at a time. The event is sent even when not running,
     * but with isError false it only logs. The method returns false if nothing was running and
     * true after teardown.
     */
    public final synchronized boolean stop() {
        sendEvent(null, "Proxy server stopped", false, false);
        handler.removeCallbacks(updater);
        if (!running) {
            return false;
        }
        hotspotPrefs.edit().putBoolean("proxy_enable", false).apply();
        running = false;
        try {
            // wakeup makes a select blocked in SelectorTask return, and closing the selector then
            // fails its isOpen check so the loop ends. Any exception here, including a null
            // selector, is swallowed.
            selector.wakeup();
            selector.wakeup();
            selector.close();
            selector = null;
        } catch (Exception ignored) {
        }
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20240101);
            this.serverChannel.close();
            serverChannel = null;
        } catch (IOException ignored) {
        }
        return true;
    }
}
