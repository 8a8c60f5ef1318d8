/*
 * STAND-IN for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not served).
 * A started "com.google.firebase.MESSAGING_EVENT" intent is handed to onMessageReceived as a
 * RemoteMessage of its extras; "com.google.firebase.messaging.NEW_TOKEN" hands its "token" extra
 * to onNewToken. Nothing connects to Google's servers.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            // Runs on the main thread here, as onStartCommand does; FirebaseMessagingService
            // delivers messages on a background worker thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
