// Stand-in for Firebase Messaging (not served by any registry here), holding only what
// ExtFirebaseMsgServ uses. The host calls the callbacks below.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service whose message, token and deleted-messages callbacks the host calls.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    /**
     * Unlike Firebase, which binds, gives null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
