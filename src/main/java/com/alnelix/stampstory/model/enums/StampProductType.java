/*
 * Lists the stamp and cover product kinds, with lenient name lookup and localized display strings.
 */
package com.alnelix.stampstory.model.enums;

import java.util.EnumSet;

public enum StampProductType {
    SINGLE_STAMP,
    STAMP_COMPLETE_SET,
    STAMP_INCOMPLETE_SET,
    MINIATURE_SHEET,
    STAMP_BOOKLET,
    FDC_BLANK,
    FDC,
    FDC_WITH_STAMP,
    FDC_WITH_MS,
    SOUVENIR_COVER,
    FDI_POSTMARK,
    COMMEMORATIVE_CACHET;

    /**
     * Catches the exception from valueOf, so "fdc" (wrong case) or null yields null.
     */
    public static StampProductType getEnumSafe(String key) {
        try {
            return valueOf(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects twelve strings in declaration order, from SINGLE_STAMP to COMMEMORATIVE_CACHET. Any
     * extra strings are ignored.
     */
    public static void initL10N(String[] displayL10NStrings) {
        EnumSet<StampProductType> enumSet = EnumSet.allOf(StampProductType.class);
        int i = 0;
        for (StampProductType c: enumSet)
            c.displayStr = displayL10NStrings[i++];
    }

    private String displayStr;

    @Override
    public String toString() {
        return displayStr;
    }
}
