/*
 * Robolectric tests that start a messaging service with a message intent carrying title, body and
 * url extras, then read the single notification it posts. message builds that intent. posted
 * asserts that exactly one notification exists in the shadow NotificationManager and returns it.
 * Each test then inspects the intent saved in that notification's contentIntent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import net.alrolin.openvpn.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message's data becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class GMSMessagingServiceTest {

    private static Intent message(String title, String body, String url) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", body).putExtra("url", url);
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is required, so a service that posts twice, or posts nothing,
        // fails here before the content is checked.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageWithUrlPostsNotificationThatOpensIt() {
        // startCommand(0, 1) passes no flags and start id 1, delivering the message intent through
        // onStartCommand after create.
        Robolectric.buildService(GMSMessagingService.class, message("Maintenance", "Servers restart at 2am", "https://example.com/news")).create().startCommand(0, 1);

        Notification notification = posted();
        assertEquals("Maintenance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Servers restart at 2am", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A web address in url becomes an ACTION_VIEW intent with that address as its data.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/news"), opened.getData());
    }

    @Test
    public void messageNamingAScreenOpensThatScreen() {
        // Here url holds a class name instead of an address, and the resulting intent is explicit,
        // targeting that component.
        Robolectric.buildService(MessagingService.class, message("New", "See what's new", AboutActivity.class.getName())).create().startCommand(0, 1);

        Intent opened = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
    }
}
