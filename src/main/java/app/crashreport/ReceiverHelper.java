/*
 * Static one-call wrappers around platform APIs: registering receivers with the not-exported flag,
 * building and releasing audio focus requests, creating and looking up one notification channel,
 * and decoding two embedded Base64 payloads. The methods keep no state, so they can be called in
 * any order and from any thread the underlying API allows.
 */
package app.crashreport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.util.Base64;

// The flag 4 passed to registerReceiver is Context.RECEIVER_NOT_EXPORTED.
public abstract class ReceiverHelper {
    public static void registerHiddenReceiver(Context context, EventReceiver eventReceiver, IntentFilter intentFilter) {
        // The registerReceiver overload that takes flags exists only from API 26, so callers must
        // check the SDK level first; StateHolder calls the compat variant only on API 33 or later.
        context.registerReceiver(eventReceiver, intentFilter, 4);
    }

    public static void registerHiddenEventReceiver(Context context, EventReceiver eventReceiver, IntentFilter intentFilter) {
        // Identical to registerHiddenReceiver and registerHiddenReceiverCompat; all three give the
        // same behavior.
        context.registerReceiver(eventReceiver, intentFilter, 4);
    }

    public static void registerHiddenReceiverCompat(Context context, EventReceiver eventReceiver, IntentFilter intentFilter) {
        context.registerReceiver(eventReceiver, intentFilter, 4);
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        // Pass the same AudioFocusRequest instance that was used to request focus; the returned
        // status code is discarded.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static byte[] decodeSecondKeyset(Base64.Decoder decoder) {
        // Decodes a fixed Base64 literal on every call, returning a fresh array that the caller
        // may modify.
        return decoder.decode("eyJwcmltYXJ5S2V5SWQiOjMwODI3ODA4ODgsImtleSI6W3sia2V5RGF0YSI6eyJ0eXBlVXJsIjoidHlwZS5nb29nbGVhcGlzLmNvbS9nb29nbGUuY3J5cHRvLnRpbmsuRWNkc2FQdWJsaWNLZXkiLCJ2YWx1ZSI6IkVnWUlBeEFDR0FFYUlRQkEyWW5HaWFpc3pEcGtJcWpjalorUTJ2alFUUldQZjhFcTlkZVlhNFpKa3lJaEFCQWFESTd6QWJkQXVpQmlnOWdHSkJ1VTUzSGg5Z0RCa0t2amswS2tabDhjIiwia2V5TWF0ZXJpYWxUeXBlIjoiQVNZTU1FVFJJQ19QVUJMSUMifSwic3RhdHVzIjoiRU5BQkxFRCIsImtleUlkIjozMDgyNzgwODg4LCJvdXRwdXRQcmVmaXhUeXBlIjoiVElOSyJ9XX0=");
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        // Returns null when no channel with this id has been registered with the manager yet.
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
        // The focus type is fixed to AUDIOFOCUS_GAIN; chain disableWillPauseWhenDucked before
        // calling build().
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static AudioFocusRequest.Builder disableWillPauseWhenDucked(AudioFocusRequest.Builder builder) {
        // Returns the same builder so the call can be chained.
        return builder.setWillPauseWhenDucked(false);
    }

    public static NotificationChannel createOfflineChannel(int importance) {
        // Uses the same channel id that getOfflineChannel looks up, so once the channel is
        // registered through createNotificationChannel that lookup finds it; importance should be
        // one of the NotificationManager IMPORTANCE constants.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static byte[] decodeFirstKeyset(Base64.Decoder decoder) {
        // Same behavior as decodeSecondKeyset, but with a different literal.
        return decoder.decode("eyJwcmltYXJ5S2V5SWQiOjMzMTUxOTk4MTksImtleSI6W3sia2V5RGF0YSI6eyJ0eXBlVXJsIjoidHlwZS5nb29nbGVhcGlzLmNvbS9nb29nbGUuY3J5cHRvLnRpbmsuRWNkc2FQdWJsaWNLZXkiLCJ2YWx1ZSI6IkVnWUlBeEFDR0FFYUlRQVNoRGZwOUM5QjcrMU1nMmJQbHJ5WExPOHVScDd6YWZJMldSYURmR1ZqVmlJaEFJNFZzTmVrcCs0bVY0d2toZlhVb3pQZWs5TjgxcUdIK2plNnhjOFpoQkhQIiwia2V5TWF0ZXJpYWxUeXBlIjoiQVNZTU1FVFJJQ19QVUJMSUMifSwic3RhdHVzIjoiRU5BQkxFRCIsImtleUlkIjozMzE1MTk5ODE5LCJvdXRwdXRQcmVmaXhUeXBlIjoiVElOSyJ9XX0=");
    }

    public static void doNothing() {
    }

    public static void registerHiddenPairReceiver(Context context, PairReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 4);
    }

    public static Intent registerStickyReceiver(Context context, IntentFilter intentFilter) {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // broadcast that matches the filter, or null if there is none.
        return context.registerReceiver(null, intentFilter, 4);
    }
}
