/*
 * Receives Firebase Cloud Messaging messages and turns each data payload's title, body and url
 * into a notification through AppHelper. A new registration token calls handleNewToken, whose body
 * is empty.
 */
package net.alrolin.openvpn;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.AppHelper;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // All three values come from the message's data map, so a key missing from the payload
        // gives null here.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String click_action = remoteMessage.getData().get("url");
        AppHelper.showNotification(getApplicationContext(), title, body, click_action);
    }

    @Override
    public void onNewToken(String token) {
        handleNewToken();
    }

    public void handleNewToken() {}
}
