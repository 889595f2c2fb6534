/*
 * Lists denomination kinds and attaches a display string to each once localized strings are
 * supplied.
 */
package com.alnelix.stampstory.model.enums;

import java.util.EnumSet;

public enum DenominationType {
    NONE,
    CURRENCY,
    SG_FIRST_LOCAL,
    SG_SECOND_LOCAL;

    /**
     * Returns null instead of throwing when the key is null or does not exactly match a constant
     * name.
     */
    public static DenominationType getEnumSafe(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static void initL10N(String[] displayL10NStrings) {
        EnumSet<DenominationType> enumSet = EnumSet.allOf(DenominationType.class);
        int i = 0;
        for (DenominationType c: enumSet)
            c.displayStr = displayL10NStrings[i++];
    }

    private String displayStr;

    @Override
    public String toString() {
        return displayStr;
    }
}
