/*
 * Lists the kinds of stamp issue, each shown through a localized string set by initL10N.
 */
package com.alnelix.stampstory.model.enums;

import java.util.EnumSet;

public enum StampIssueType {
    THEMATIC,
    COMMEMORATIVE,
    DEFINITIVE;

    public static StampIssueType getEnumSafe(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strings are taken in declaration order, THEMATIC first. toString returns null until this has
     * run.
     */
    public static void initL10N(String[] displayL10NStrings) {
        EnumSet<StampIssueType> enumSet = EnumSet.allOf(StampIssueType.class);
        int i = 0;
        for (StampIssueType c: enumSet)
            c.displayStr = displayL10NStrings[i++];
    }

    private String displayStr;

    @Override
    public String toString() {
        return displayStr;
    }
}
