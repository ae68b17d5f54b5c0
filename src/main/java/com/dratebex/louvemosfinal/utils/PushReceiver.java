/*
 * Turns incoming Firebase messages that carry a notification payload into one system notification
 * that opens HomeActivity when tapped. Data-only messages are dropped. The optional "louvemos"
 * data value defaults to "#" and is passed along to showNotification.
 */
package com.dratebex.louvemosfinal.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.ui.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String louvemos = "#";
        if (remoteMessage.getData().get("louvemos") != null) {
            louvemos = remoteMessage.getData().get("louvemos");
        }
        // getNotification() is null for data-only messages, which carry no text to show.
        if (remoteMessage.getNotification() == null) return;
        // If the payload has no title, the app name is used; the body is shown as it is, even if
        // it is null.
        String titulo = (remoteMessage.getNotification().getTitle() != null) ? remoteMessage.getNotification().getTitle() : getResources().getString(R.string.app_name);
        String mensagem = remoteMessage.getNotification().getBody();
        showNotification(titulo, mensagem, louvemos);
    }

    private void showNotification(String title, String msg, String louvemos) {
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are finished and it is
        // brought forward, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by the newest one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg))
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        manager.notify(0, builder.build());
    }
}
