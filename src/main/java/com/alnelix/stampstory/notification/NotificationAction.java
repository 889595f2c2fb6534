package com.alnelix.stampstory.notification;

/**
 * Actions a push message can carry under notification_action; the string sent is the constant's
 * name.
 */
public enum NotificationAction {
    SYNC_DATA,
    UPDATE_CLIENT;

    /**
     * Returns the constant whose name is the given key, or null for null or an unknown key.
     */
    public static NotificationAction fromKey(String key) {
        // Keys and names share one lookup, so a key that is sent is always the constant's exact
        // name.
        return fromName(key);
    }

    /**
     * Returns the constant with the given name, or null for null or an unknown name.
     */
    public static NotificationAction fromName(String name) {
        if (name == null)
            return null;
        // Matching is exact and case-sensitive: "sync_data" or " SYNC_DATA" gives null.
        for (NotificationAction a: values())
            if (a.name().equals(name))
                return a;
        return null;
    }
}
