/*
 * Posts a high-priority notification with the given title and text, which opens MainActivity when
 * tapped and then dismisses itself, and first creates the "LIBRONOTIF" channel on Android O and
 * later.
 */
package com.dorvonor.libroprintrs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificatinonHelper {

    public static void NotificationDisplay(Context context, String contentTitle, String contentText){

        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 100 before
        // making a new one, so only the latest intent is valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("LIBRONOTIF", "Orders", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "LIBRONOTIF")
                .setSmallIcon(R.drawable.logo_front)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(1, mBuilder.build());
    }
}
