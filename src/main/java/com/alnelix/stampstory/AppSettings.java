package com.alnelix.stampstory;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * App settings over SharedPreferences. init must run before any other call; MainActivity does it
 * at start.
 */
public final class AppSettings {
    /**
     * Issues dated more than this many years before the first start are not loaded.
     */
    public static final int ISSUE_MAX_AGE_YEARS = 5;

    /**
     * Stays null until init runs. Every method below dereferences it, so any call made before init
     * throws NullPointerException.
     */
    private static SharedPreferences preferences = null;

    /**
     * Binds the settings to the app's preferences and stores "issue-max-age-time" when it is
     * absent, since callers read it without a null check.
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("stampstory", Context.MODE_PRIVATE);

        // Only the first start stores the cutoff, so later starts leave it at five years before
        // that first start instead of moving it forward.
        if (getDate("issue-max-age-time") == null) {
            Calendar maxAge = Calendar.getInstance();
            maxAge.add(Calendar.YEAR, -ISSUE_MAX_AGE_YEARS);
            putDate("issue-max-age-time", maxAge.getTime());
        }
    }

    /**
     * Returns null when no date is stored under the key.
     */
    public static Date getDate(String key) {
        // The contains check tells a missing key apart from a stored value, because getLong would
        // otherwise return 0, the epoch, for both.
        return preferences.contains(key) ? new Date(preferences.getLong(key, 0)) : null;
    }

    public static void putDate(String key, Date date) {
        preferences.edit().putLong(key, date.getTime()).apply();
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Putting null removes the value.
     */
    public static void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void incrementLong(String key) {
        // A missing key counts as 0, so the first call stores 1.
        preferences.edit().putLong(key, preferences.getLong(key, 0) + 1).apply();
    }
}
