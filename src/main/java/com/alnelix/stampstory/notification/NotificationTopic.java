/*
 * Holds the messaging topic names used for notifications. toString returns the topic string rather
 * than the constant name.
 */
package com.alnelix.stampstory.notification;

public enum NotificationTopic {
    ANDROID_APP_COMMUNICATION("stampstory.AndroidAppComm"),
    STAMP_ISSUE_UPDATE("stampstory.StampIssueUpdate");

    private String topic;

    NotificationTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        return topic;
    }
}
