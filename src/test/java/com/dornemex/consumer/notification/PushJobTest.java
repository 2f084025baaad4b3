/*
 * Feeds pushes from three sources into the app and checks what the user sees. An FCM message with
 * a JSON data payload must post a notification with its alert text, whose tap opens an intent
 * carrying the action link that resolves to SplashActivity. Of two pushy.me broadcasts only the
 * order message may post a notification, not the one carrying a collection status. An opened
 * Appboy notification with no link must start SplashActivity tagged with Appboy as its source.
 * notifications() reads every notification posted, through the Robolectric shadow of the
 * notification manager.
 */
package com.dornemex.consumer.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.ui.onboarding.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification whose tap opens the screen it names. */
public class PushJobTest extends AppTestCase {

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void anFcmMessageShowsANotificationThatOpensItsLink() throws Exception {
        // The listener service is built and created by Robolectric and its callback called
        // directly, as Firebase would on arrival.
        FirebaseNotificationsListener listener = Robolectric.buildService(FirebaseNotificationsListener.class).create().get();
        listener.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", "{\"alert\":\"New deals this week\",\"action\":\"marketapp://groceries/newsfeed\"}")
                .build());

        Notification notification = notifications().get(0);
        assertEquals("New deals this week", shadowOf(notification).getContentText().toString());
        // Sending the content intent stands for the user's tap; PendingIntent.send can throw
        // CanceledException, hence the throws clause.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("marketapp://groceries/newsfeed", tap.getDataString());
        // The intent is resolved through the package manager, so the manifest must route this link
        // to SplashActivity.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void pushyShowsOrderMessagesButNotCollectionStatus() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("pushy.me").putExtra("message", "Locker ready")
                .putExtra("collection_status", "ready").putExtra("order_numbers", "R123"));
        app.sendBroadcast(new Intent("pushy.me").putExtra("message", "Your order is packed").putExtra("order_number", 123));
        // Broadcasts are handled asynchronously, so the test waits for a notification before
        // counting: exactly one, the order message.
        waitUntil("a notification", () -> !notifications().isEmpty());
        assertEquals(1, notifications().size());
        assertEquals("Your order is packed", shadowOf(notifications().get(0)).getContentText().toString());
    }

    @Test
    public void anOpenedBrazeNotificationWithoutLinkOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The action is the package name plus the Appboy opened suffix, with only a campaign id
        // extra and no link.
        app.sendBroadcast(new Intent(app.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED").putExtra("cid", "c1"));
        waitUntil("the app opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Appboy", opened.getStringExtra(AppboyNotificationsListener.SOURCE_KEY));
    }
}
