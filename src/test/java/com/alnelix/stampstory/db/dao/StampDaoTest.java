/*
 * Checks the queries of the Room DAOs for issues, products and designers, each run on a background
 * thread because Room rejects main-thread access. Each test inserts a few rows built by the
 * factory helpers, which vary only the fields the queries filter or sort on. It then compares the
 * returned ids, as lists where the order matters and as sets where it does not. tearDown resets
 * the database singleton after each test.
 */
package com.alnelix.stampstory.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.model.entity.StampDesigner;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.entity.StampProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StampDaoTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Issue queries: published-and-recent filter with its ordering, lookups, designer match, delete and replace. */
    @Test
    public void issueDao() throws Exception {
        TestSupport.inBackground(() -> {
            StampIssueDao dao = AppDatabase.getInstance(TestSupport.app()).getStampIssueDao();
            // findByTimestamp(1000) drops I4 as a DRAFT and I5 for its issue date of 500, below
            // 1000; the remaining I2, I3, I1 come back in descending issue date (3000, 2500,
            // 2000).
            dao.insertAll(Arrays.asList(issue("I1", "PUBLISHED", 2000, 30, "D1", null),
                    issue("I2", "PUBLISHED", 3000, 10, null, "D1"), issue("I3", "PUBLISHED", 2500, 10, "D2", null),
                    issue("I4", "DRAFT", 5000, 5, "D1", null), issue("I5", "PUBLISHED", 500, 1, "D1", null)));
            assertEquals(Arrays.asList("I2", "I3", "I1"), ids(dao.findByTimestamp(1000), StampIssue::getIssueId));
            // D1 matches in either designer slot: I1 holds it first and I2 second. I4 drops out
            // for its status and I5 for its date. The ids are compared as sets, so their order is
            // not checked.
            assertEquals(new HashSet<>(Arrays.asList("I1", "I2")), new HashSet<>(dao.findIdsByTimestamp(1000, "D1")));
            assertEquals("T-I3", dao.findById("I3").getTitle());
            assertNull(dao.findById("NONE"));

            StampIssue changed = issue("I1", "PUBLISHED", 2000, 30, "D1", null);
            changed.setTitle("Changed");
            // Inserting an issue whose id is already stored replaces the row, so the title read
            // back is the new one.
            dao.insertAll(Arrays.asList(changed));
            assertEquals("Changed", dao.findById("I1").getTitle());
            // After I2 is deleted, the filtered list loses it and keeps the others in the same
            // order.
            dao.delete(dao.findById("I2"));
            assertNull(dao.findById("I2"));
            assertEquals(Arrays.asList("I3", "I1"), ids(dao.findByTimestamp(1000), StampIssue::getIssueId));
        });
    }

    /** Product queries: by issue, by several issues and by designer with their orderings, and delete. */
    @Test
    public void productDao() throws Exception {
        TestSupport.inBackground(() -> {
            StampProductDao dao = AppDatabase.getInstance(TestSupport.app()).getStampProductDao();
            dao.insertAll(Arrays.asList(product("P1", "A", 1, "D1"), product("P2", "A", 3, "D2"),
                    product("P3", "B", 2, "D1"), product("P4", "C", 4, "D1")));
            // For issue A, P2 (timeUpdated 3) precedes P1 (1), so products come newest update
            // first.
            assertEquals(Arrays.asList("P2", "P1"), ids(dao.findByIssueId("A"), StampProduct::getProductId));
            // Across issues A and B the same order holds: P3 (2) falls between P2 (3) and P1 (1),
            // and P4, which belongs to issue C, is left out.
            assertEquals(Arrays.asList("P3", "P2", "P1"),
                    ids(dao.findByIssueIds(new String[] {"A", "B"}), StampProduct::getProductId));
            // Designer D1's products come back as P4, P3, P1, with timeUpdated 4, 2 and 1.
            assertEquals(Arrays.asList("P4", "P3", "P1"), ids(dao.findByDesignerId("D1"), StampProduct::getProductId));
            // A freshly built product with the same fields, not the one read back, is enough to
            // remove the stored row.
            dao.delete(product("P1", "A", 1, "D1"));
            assertEquals(Arrays.asList("P2"), ids(dao.findByIssueId("A"), StampProduct::getProductId));
        });
    }

    /** Designer queries: insert replaces, getAll orders by first name, last name, newest update; getByIds. */
    @Test
    public void designerDao() throws Exception {
        TestSupport.inBackground(() -> {
            StampDesignerDao dao = AppDatabase.getInstance(TestSupport.app()).getStampDesignerDao();
            dao.insert(Arrays.asList(designer("D1", "Anna", "Lee", 1), designer("D2", "Anna", "Lee", 5),
                    designer("D3", "Anna", "Chan", 1), designer("D4", "Bob", "Ang", 1)));
            // Anna Chan sorts before the two Anna Lees; of those, D2 (updated 5) precedes D1
            // (updated 1), and Bob comes last.
            assertEquals(Arrays.asList("D3", "D2", "D1", "D4"), ids(dao.getAll(), StampDesigner::getDesignerId));
            // Re-inserting D1 as Zoe replaces the row instead of adding one, which moves D1 to the
            // end of the first-name order.
            dao.insert(Arrays.asList(designer("D1", "Zoe", "Lee", 1)));
            assertEquals(Arrays.asList("D3", "D2", "D4", "D1"), ids(dao.getAll(), StampDesigner::getDesignerId));
            // An unknown id such as NONE is simply absent from the result.
            assertEquals(new HashSet<>(Arrays.asList("D1", "D4")),
                    new HashSet<>(ids(dao.getByIds(Arrays.asList("D1", "D4", "NONE")), StampDesigner::getDesignerId)));
        });
    }

    /**
     * Maps entities to their ids so that lists can be compared directly.
     */
    private static <T> List<String> ids(List<T> list, Function<T, String> id) {
        return list.stream().map(id).collect(Collectors.toList());
    }

    /**
     * Titles are T- plus the id, which the findById check relies on; d1 and d2 fill the two
     * designer slots.
     */
    private static StampIssue issue(String id, String status, long issueDate, long timeUpdated, String d1, String d2) {
        StampIssue issue = new StampIssue();
        issue.setIssueId(id);
        issue.setTitle("T-" + id);
        issue.setContentStatusName(status);
        issue.setIssueDate(issueDate);
        issue.setTimeUpdated(timeUpdated);
        issue.setTimeCreated(1);
        issue.setDesigner1Id(d1);
        issue.setDesigner2Id(d2);
        return issue;
    }

    private static StampProduct product(String id, String issueId, long timeUpdated, String designerId) {
        StampProduct product = new StampProduct();
        product.setProductId(id);
        product.setIssueId(issueId);
        product.setTimeUpdated(timeUpdated);
        product.setTimeCreated(1);
        product.setDesignerId(designerId);
        return product;
    }

    private static StampDesigner designer(String id, String first, String last, long timeUpdated) {
        StampDesigner designer = new StampDesigner();
        designer.setDesignerId(id);
        designer.setFirstName(first);
        designer.setLastName(last);
        designer.setTimeUpdated(timeUpdated);
        designer.setTimeCreated(1);
        return designer;
    }
}
