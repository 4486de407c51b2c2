// Stand-in of Firebase Cloud Messaging's service: pushes come only from Google's servers, which can't
// be reached here, so nothing calls onMessageReceived but the app's own code.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
