/*
 * Stand-in for Firebase Cloud Messaging: push needs Google's server, which cannot be had here.
 * Only the members the app calls; nothing is delivered unless a caller hands a message in.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
