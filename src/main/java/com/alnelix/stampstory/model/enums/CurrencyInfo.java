/*
 * Wraps a fixed set of java.util.Currency instances, each paired with the exponent given in its
 * declaration, and finds a constant by its ISO currency code.
 */
package com.alnelix.stampstory.model.enums;

import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CurrencyInfo {
    AUSTRIALIAN_DOLLAR  ("AUD", 2),
    BRITISH_POUND       ("GBP", 2),
    CANADIAN_DOLLAR     ("CAD", 2),
    EURO                ("EUR", 2),
    HONG_KONG_DOLLAR    ("HKD", 2),
    INDONESIAN_RUPIAH   ("IDR", 2),
    JAPANESE_YEN        ("JPY", 0),
    MACANESE_PATACA     ("MOP", 2),
    MALAYSIAN_RINGGIT   ("MYR", 2),
    NEW_TAIWAN_DOLLAR   ("TWD", 2),
    NEW_ZEALAND_DOLLAR  ("NZD", 2),
    SINGAPORE_DOLLAR    ("SGD", 2),
    THAI_BAHT           ("THB", 2),
    US_DOLLAR           ("USD", 2);

    private static final Map<String, CurrencyInfo> sLookup = new HashMap<>();
    static { init(); }
    private static void init() {
        EnumSet<CurrencyInfo> currencySet = EnumSet.allOf(CurrencyInfo.class);
        for (CurrencyInfo c: currencySet)
            sLookup.put(c.getCurrencyCode(), c);
    }
    /**
     * Returns null for codes not listed here, for example "CHF", even if Currency knows them.
     */
    public static CurrencyInfo getEnum(String isoCurrencyCode) {
        return sLookup.get(isoCurrencyCode);
    }

    private Currency currency;
    private int exponent;
    public String getCurrencyCode() {return currency.getCurrencyCode();}
    /**
     * The display name and symbol come from Currency and follow the JVM's default locale.
     */
    public String getDisplayName() {return currency.getDisplayName();}
    public int getExponent() {return exponent;}
    public String getSymbol() {return currency.getSymbol();}

        /**
         * Currency.getInstance throws for an unknown code, which would make the whole enum fail to
         * initialize.
         */
        CurrencyInfo(String currencyCode, int exponent) {
        this.currency = Currency.getInstance(currencyCode);
        this.exponent = exponent;
    }
}
