package com.dorvonor.libroprintrs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the order updates pushed to the customer's topic and shows each as a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            NotificatinonHelper.NotificationDisplay(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }
}
