/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging,
 * which no registry here serves and whose push server cannot be reached. A plain android.app.Service
 * whose onMessageReceived(RemoteMessage) the app's MyFirebaseMessagingService overrides; a run or a
 * test plays the push server's part by calling it with a RemoteMessage built from a data map.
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
