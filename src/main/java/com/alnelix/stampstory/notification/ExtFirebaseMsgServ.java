/*
 * Receives Firebase Cloud Messaging callbacks and turns qualifying data messages into system
 * notifications. onMessageReceived logs the message kind and passes any data map to
 * handleDataMessage. That method drops messages outside this client's version range or lacking the
 * live flag, reads the title, body and id, and calls showNotification. showNotification picks a
 * tap action from the notification_action key: it opens MainActivity with the action name and URL,
 * opens the app's store page, or uses an empty intent. Token refreshes and deleted-message events
 * are only logged.
 */
package com.alnelix.stampstory.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnelix.stampstory.MainActivity;
import com.alnelix.stampstory.R;

import java.util.Map;

public class ExtFirebaseMsgServ extends FirebaseMessagingService {
    /**
     * Builds and posts the notification. A later call with the same notificationId replaces the
     * earlier notification.
     */
    private void showNotification(String body, String title, int notificationId, Map<String, String> data) {
        // Either a title or a body is enough to show a notification; with both empty, nothing is
        // posted.
        if (TextUtils.isEmpty(body) && TextUtils.isEmpty(title)) {
            Log.e("ExtFirebaseMsgServ", "Ignored notification attempt with title and body missing: "
                    + notificationId);
            return;
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

        // Any action other than SYNC_DATA or UPDATE_CLIENT, including whatever fromKey returns for
        // a missing key, falls through to the empty-intent branch.
        String actionName = data.get("notification_action");
        NotificationAction action = NotificationAction.fromKey(actionName);
        PendingIntent contentIntent;
        if (action == NotificationAction.SYNC_DATA) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task before this
            // intent is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("NOTIF_ACTION_NAME", actionName);
            String urlString = data.get("action_url");
            if (!TextUtils.isEmpty(urlString))
                intent.putExtra("NOTIF_ACTION_URL", urlString);
            // Request code 0 with FLAG_UPDATE_CURRENT means every SYNC_DATA notification shares
            // one PendingIntent. The extras of the newest notification therefore replace those of
            // older ones still shown.
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else if (action == NotificationAction.UPDATE_CLIENT)
            contentIntent = buildStoreIntent();
        else
            contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel that already exists does not
        // duplicate it, so this step is repeated for each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns true only when 5 lies in [target_min_ver, target_max_ver] and flag_live_msg is
     * present. For example, min "3" with no max gives 3..Integer.MAX_VALUE, which accepts, but min
     * "6" rejects. Non-numeric bounds make parseInt throw.
     */
    private boolean isTargetedMessage(Map<String, String> data) {
        boolean result = true;
        String minVer = data.get("target_min_ver");
        String maxVer = data.get("target_max_ver");
        String flagLiveMsg = data.get("flag_live_msg"); //  distinguish between test and live notifications.
        int iMinVer = minVer != null ? Integer.parseInt(minVer) : 1;
        int iMaxVer = maxVer != null ? Integer.parseInt(maxVer) : Integer.MAX_VALUE;

        // This client's version (5) must lie within the targeted version range.
        if (iMinVer > 5 || 5 > iMaxVer)
            result = false;

        if (result == false)
            Log.d("ExtFirebaseMsgServ", "Not targeted client for this msg.");

        // The live flag is checked only for presence, so any value, even an empty one, counts as
        // live.
        if (flagLiveMsg == null) {
            Log.d("ExtFirebaseMsgServ", "Is test msg.");
            result = false;
        }

        return result;
    }

    private PendingIntent buildStoreIntent() {
        Intent storeIntent;
        try {
            storeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.alnelix.stampstory"));
        } catch (ActivityNotFoundException anfe) {
            storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=com.alnelix.stampstory"));
        }

        // FLAG_ONE_SHOT lets the store PendingIntent be sent only once.
        return PendingIntent.getActivity(this, 0, storeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null)
            return;

        if (!isTargetedMessage(data))
            return;

        String title = data.get("msg_title");
        String body = data.get("msg_body");
        String notificationIdStr = data.get("notification_id");
        // A missing or non-numeric notification_id makes parseInt throw NumberFormatException, so
        // the message shows nothing.
        int notificationId = Integer.parseInt(notificationIdStr);

        showNotification(body, title, notificationId, data);
    }

    @Override public void onNewToken(String token) {
        Log.i("ExtFirebaseMsgServ","onNewToken: " + token);
    }

    @Override public void onDeletedMessages() {
        Log.i("ExtFirebaseMsgServ", "onDeletedMessages.");
    }

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        boolean hasNotification = notification != null;
        boolean hasData = remoteMessage.getData() != null;

        String msgType;
        if (hasData && !hasNotification)
            msgType = "Data only msg. Sent time ";
        else if (!hasData && hasNotification)
            msgType = "Notification only msg. Sent time ";
        else if (hasData && hasNotification)
            msgType = "Notification+Data msg. Sent time ";
        else {  // cannot have both data and notification unspecified.
            Log.e("ExtFirebaseMsgServ", "Invalid FCM message, neither data msg nor notification msg: "
                    + remoteMessage.getMessageId());
            return;
        }

        msgType += remoteMessage.getSentTime();
        Log.i("ExtFirebaseMsgServ", "onMessageReceived: " + remoteMessage.getMessageId() + " - " + msgType);

        // Only the data map leads to a notification here; a notification payload on its own is
        // just logged.
        if (hasData)
            handleDataMessage(remoteMessage);
    }
}
