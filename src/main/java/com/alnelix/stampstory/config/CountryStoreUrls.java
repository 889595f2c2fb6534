/*
 * Holds a shared static map from each supported country to the address of its online stamp shop.
 * The map stays empty until initStoreUrls runs, and running it again just overwrites the same four
 * entries.
 */
package com.alnelix.stampstory.config;

import com.alnelix.stampstory.model.enums.CountryInfo;

import java.util.HashMap;
import java.util.Map;

public final class CountryStoreUrls {

    public static final Map<CountryInfo, String> storeUrls = new HashMap<>();

    public static void initStoreUrls() {
        storeUrls.put(CountryInfo.AUSTRALIA, "https://shop.auspost.com.au/collectables/stamp-issues");
        storeUrls.put(CountryInfo.MACAO, "https://philately.ctt.gov.mo/XVersion/ProductList.aspx?lang=en-us");
        storeUrls.put(CountryInfo.NEW_ZEALAND, "https://stamps.nzpost.co.nz");
        storeUrls.put(CountryInfo.SINGAPORE, "https://shop.singpost.com/stamps.html?product_list_order=position");
    }
}
