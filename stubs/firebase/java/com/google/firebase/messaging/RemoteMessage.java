// Stand-in for Firebase Messaging (not served by any registry here), holding only what
// ExtFirebaseMsgServ uses. The host calls the service's callbacks with one of these.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A message with a data map, an optional notification, a message id and a sent time.
 */
public class RemoteMessage {
    /**
     * The notification part of a message; the service only checks whether there is one.
     */
    public static class Notification {
    }

    private final Map<String, String> data;
    private final Notification notification;
    private final String messageId;
    private final long sentTime;

    /**
     * Firebase builds this from a Bundle; here fields come directly.
     */
    public RemoteMessage(Map<String, String> data, Notification notification, String messageId, long sentTime) {
        this.data = data;
        this.notification = notification;
        this.messageId = messageId;
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }
}
