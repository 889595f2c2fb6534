/*
 * Maps ISO country codes to country constants and holds a display name for each country. The name
 * starts as the constant's name and can be replaced by localized strings.
 */
package com.alnelix.stampstory.model.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CountryInfo {
    AUSTRALIA       ("AU"),
    MACAO           ("MO"),
    NEW_ZEALAND     ("NZ"),
    SINGAPORE       ("SG");

    private static final Map<String, CountryInfo> sLookup = new HashMap<>();
    static { init(); }
    /**
     * Runs once during class initialization, so getEnum works from first use.
     */
    private static void init() {
        EnumSet<CountryInfo> countrySet = EnumSet.allOf(CountryInfo.class);
        for (CountryInfo c: countrySet)
            sLookup.put(c.getIsoCountryCode(), c);
    }
    /**
     * Returns null for any code not in the table, including null.
     */
    public static CountryInfo getEnum(String isoCountryCode) {
        return sLookup.get(isoCountryCode);
    }

    /**
     * Assigns strings in declaration order. The array needs at least one entry per constant, or it
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void initL10N(String[] displayL10NStrings) {
        EnumSet<CountryInfo> countrySet = EnumSet.allOf(CountryInfo.class);
        int i = 0;
        for (CountryInfo c: countrySet)
            c.displayStr = displayL10NStrings[i++];
    }

    private String isoCountryCode;
    public String getIsoCountryCode() {return isoCountryCode;}
    private String displayStr;

    CountryInfo(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
        this.displayStr = this.name();  // default display name to enum's name.
    }

    @Override
    public String toString() {
        return displayStr;
    }
}
