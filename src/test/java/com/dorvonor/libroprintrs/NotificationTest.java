/*
 * Plays the push service end to end. It resolves the service that the manifest registers for the
 * Firebase messaging action, builds that service with Robolectric and hands it one message. It
 * then reads the notifications recorded by Robolectric's NotificationManager, checking the
 * channel, title, text and the activity that tapping the notification opens.
 */
package com.dorvonor.libroprintrs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheApp() throws Exception {
        // The test plays the push service: it finds the app's receiver as the manifest registers it.
        Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps the lookup to this app's own services.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String receiver = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(receiver).asSubclass(Service.class), event).create().get();
        // Called directly, as the push service would call it.
        service.onMessageReceived(new RemoteMessage("Order shipped", "Your copies are on the way"));

        List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification for the one message sent.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("LIBRONOTIF Order shipped Your copies are on the way", notification.getChannelId() + " "
                + notification.extras.getString(Notification.EXTRA_TITLE) + " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The saved intent behind the PendingIntent names MainActivity, which sends a logged-out
        // user on to LandingActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
