/*
 * Checks how StampDesignerBo converts between two comma-separated strings, one of countries and
 * one of counts, and a map from country to issue count. It checks both reading the strings in and
 * writing them back out. The designer helper sets the two strings on a StampDesigner entity and
 * wraps it.
 */
package com.alnelix.stampstory.model.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.model.entity.StampDesigner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StampDesignerBoTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static StampDesignerBo designer(String countries, String counts) {
        StampDesigner entity = new StampDesigner();
        entity.setIssueCountryListStr(countries);
        entity.setIssueCountListStr(counts);
        return new StampDesignerBo(entity);
    }

    /** The strings pair up into a map ordered by count; mismatched or missing ones give an empty map. */
    @Test
    public void parsesCountryCountStrings() {
        // Position by position, JP=1, US=5 and AU=3. The map then lists them by descending count.
        assertEquals("{US=5, AU=3, JP=1}", designer("JP,US,AU", "1,5,3").getIssueCountryCountMap().toString());
        // Two countries against one count cannot be paired, so nothing is kept.
        assertTrue(designer("JP,US", "3").getIssueCountryCountMap().isEmpty());
        assertTrue(designer(null, null).getIssueCountryCountMap().isEmpty());
    }

    /** Refreshing writes the strings sorted by count without counts below 1; nothing left gives null strings. */
    @Test
    public void refreshWritesSortedStrings() {
        StampDesignerBo designer = designer("AU", "1");
        // The getter returns the live map, so these puts decide what the refresh below writes.
        designer.getIssueCountryCountMap().put("MO", 3);
        designer.getIssueCountryCountMap().put("NZ", 0);
        designer.getIssueCountryCountMap().put("FR", 2);
        // The map now holds AU=1, MO=3, NZ=0 and FR=2. NZ is dropped for being below 1, and the
        // rest sort to MO, FR, AU with counts 3, 2, 1.
        designer.refreshIssueCountryCountList();
        assertEquals("MO,FR,AU", designer.getIssueCountryListStr());
        assertEquals("3,2,1", designer.getIssueCountListStr());

        // An empty map makes both strings null, not empty.
        designer.getIssueCountryCountMap().clear();
        designer.refreshIssueCountryCountList();
        assertNull(designer.getIssueCountryListStr());
        assertNull(designer.getIssueCountListStr());
    }
}
