// Stand-in for Firebase Messaging (not served by any registry here), holding only what
// MainActivity uses. No host is reached: a subscription is only kept here.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's entry to the messaging host; it keeps the names of the topics subscribed to.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The topic names subscribed to, in order. */
    public final Set<String> subscribedTopics = new LinkedHashSet<>();

    /**
     * Unlike Firebase, this ignores topic shape.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }
}
