/*
 * Checks how StampProductBo builds its display name under Robolectric. The helper fixes the
 * currency to AUD and varies the product type, the denomination type and the amount.
 */
package com.alnelix.stampstory.model.bo;

import static org.junit.Assert.assertEquals;

import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.util.LocalizationLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StampProductBoTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Product names: explicit name, currency (with and without fraction), other denomination, unknown and non-stamp types. */
    @Test
    public void productName() throws Exception {
        // The names are built from localized labels, so they must be loaded from the app's
        // resources first.
        LocalizationLoader.loadLocalizations(TestSupport.app());
        StampProductBo named = product("SINGLE_STAMP", "CURRENCY", 110);
        named.setName("Own Name");
        assertEquals("Own Name", named.getProductName());
        // The amount is in minor units, so 110 AUD cents shows as A$1.10. Below, 1200 shows as
        // A$12 because a zero fraction is dropped.
        assertEquals("Single Stamp - A$1.10", product("SINGLE_STAMP", "CURRENCY", 110).getProductName());
        assertEquals("Miniature Sheet - A$12", product("MINIATURE_SHEET", "CURRENCY", 1200).getProductName());
        // The denomination type supplies its own label, and the amount of 0 plays no part in the
        // name.
        assertEquals("Single Stamp - 1st Local", product("SINGLE_STAMP", "SG_FIRST_LOCAL", 0).getProductName());
        // An unknown product type gives the outdated-app marker, not a partial name.
        assertEquals("(outdated APP)", product("HOLOGRAM", "CURRENCY", 110).getProductName());
        assertEquals("FDC", product("FDC", "CURRENCY", 110).getProductName());
    }

    private static StampProductBo product(String type, String denominationType, long denomination) {
        StampProductBo product = new StampProductBo("P1");
        product.setProductTypeName(type);
        product.setDenominationTypeName(denominationType);
        product.setCurrencyCode("AUD");
        product.setDenomination(denomination);
        return product;
    }
}
