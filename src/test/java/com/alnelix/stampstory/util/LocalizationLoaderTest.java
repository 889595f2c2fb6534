/*
 * Loads the app's localized labels into the enums and checks that each enum's toString then
 * returns its resource label in order. It also checks the refusal path. A Resources subclass
 * lengthens the sort_criteria array by one element, and a ContextWrapper hands those resources to
 * the loader while everything else goes to the app.
 */
package com.alnelix.stampstory.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.DenominationType;
import com.alnelix.stampstory.model.enums.StampIssueType;
import com.alnelix.stampstory.model.enums.StampProductType;
import com.alnelix.stampstory.model.enums.StampTheme;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalizationLoaderTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The app's arrays label every enum constant in order; an array with a wrong count is refused. */
    @Test
    public void loadsLabelsAndRefusesWrongCount() throws Exception {
        // The labels must be loaded before any toString is compared, because toString returns the
        // loaded label.
        LocalizationLoader.loadLocalizations(TestSupport.app());
        Resources res = TestSupport.app().getResources();
        assertEquals("Macao", CountryInfo.MACAO.toString());
        assertLabels(res.getStringArray(R.array.country_names), CountryInfo.values());
        assertLabels(res.getStringArray(R.array.stamp_product_types), StampProductType.values());
        assertLabels(res.getStringArray(R.array.stamp_issue_types), StampIssueType.values());
        assertLabels(res.getStringArray(R.array.sort_criteria), SortCriterion.values());
        assertLabels(res.getStringArray(R.array.stamp_themes), StampTheme.values());
        assertLabels(res.getStringArray(R.array.denomination_types), DenominationType.values());

        Resources wrong = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] names = super.getStringArray(id);
                // Arrays.copyOf pads with one null, so the array is one entry longer than
                // SortCriterion. The label check above showed the array had 6 entries, so it now
                // has 7, giving the counts in the expected message.
                return id == R.array.sort_criteria ? Arrays.copyOf(names, names.length + 1) : names;
            }
        };
        Context context = new ContextWrapper(TestSupport.app()) {
            @Override
            public Resources getResources() {
                return wrong;
            }
        };
        // Any exception type is accepted; only its message is checked.
        Exception e = assertThrows(Exception.class, () -> LocalizationLoader.loadLocalizations(context));
        assertEquals("Stamp Issue Sort Criterion localization failed. Unmatched entry count: 6!=7", e.getMessage());
    }

    private static void assertLabels(String[] expected, Enum<?>[] values) {
        // Each constant's toString is compared with the resource array element by element, so both
        // the count and the order must match.
        assertArrayEquals(expected, Arrays.stream(values).map(Object::toString).toArray());
    }
}
