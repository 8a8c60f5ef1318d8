package app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import xyz.dorlevex.app.R;

/**
 * Turns a push data payload (title, body, url) into a notification.
 */
public class GMSMessagingService extends FirebaseMessagingService {

    @Override
        public final void onMessageReceived(RemoteMessage message) {
            showNotification(getApplicationContext(), message.getData().get("title"), message.getData().get("body"), message.getData().get("url"));
        }

        // Also shown for net.alrolin.openvpn.MessagingService, through AppHelper.showNotification.
        static void showNotification(Context context, String title, String body, String action) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            final String CHANNEL_ID = "net.alrolin.openvpn.NOTIFICATION.FCM_SERVICE";

            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID);

            // Set the notification small icon based on the resource id
            int resourceId = AppHelper.getIconResourceId(context, "drawable");
            builder.setSmallIcon(resourceId);

            // Set the notification title and body from the data payload
            builder.setContentTitle(title);
            builder.setContentText(body);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(body);
            builder.setStyle(bigTextStyle);

            // Set the notification small icon background
            builder.setColor(context.getColor(R.color.danger));

            // Setting notification receive time
            builder.setWhen(new Date().getTime());

            // Automatically close the notification after the user taps it
            builder.setAutoCancel(true);

            // Create a new pending intent for a new activity instance and set FLAG_IMMUTABLE
            Intent messageIntent;
            // A non-empty "url" is opened in a viewer if it is a valid URL. Otherwise it is
            // treated as a fully qualified activity class name. Anything else falls back to
            // launching the app.
            if (action != null && !action.isEmpty()) {
                // If URL is not null and not empty
                if (URLUtil.isValidUrl(action)) { // If a URL is passed thru 'action'
                    messageIntent = new Intent(Intent.ACTION_VIEW);
                    messageIntent.setData(Uri.parse(action));
                } else { // If a class name is passed thru 'action'
                    try {
                        messageIntent = new Intent(context, Class.forName(action));
                    } catch (ClassNotFoundException e) {
                        messageIntent = context.getPackageManager().getLaunchIntentForPackage("xyz.dorlevex.app");
                        // NEW_TASK is set because the launch comes from a notification,
                        // outside any existing task.
                        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            } else {
                messageIntent = context.getPackageManager().getLaunchIntentForPackage("xyz.dorlevex.app");
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Each notification gets a fresh request code from the shared counter, so its
            // PendingIntent is not merged with an earlier one for a similar intent.
            // FLAG_IMMUTABLE is required on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(context, AppHelper.requestCodes.incrementAndGet(), messageIntent, PendingIntent.FLAG_IMMUTABLE));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Oreo and beyond requires a NotificationChannel
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH);
                // On Android 8+ the sound belongs to the channel, and a channel's sound cannot be
                // changed after the channel is first created.
                notificationChannel.setSound(ringtoneUri, audioAttributes);

                if (notificationManager != null) { // Check null pointer
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } else {
                // Older versions take priority and sound from the builder
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setSound(ringtoneUri); // Notification sound support on older android phones
            }

            // For a notification to be displayed, the notify method is required
            notificationManager.notify(388, builder.build());
        }
}
