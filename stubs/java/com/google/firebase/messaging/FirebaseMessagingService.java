/*
 * Stand-in for Firebase Cloud Messaging: push needs Google's server, which cannot be had here.
 * Only the members the app calls; nothing is delivered unless a caller hands a message in.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
