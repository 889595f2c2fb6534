/*
 * Runs StampUpdateLoader's sync directly against the local API server, with no activity, and
 * checks what it stores, deletes and records. setUp starts the server and initialises AppSettings
 * and ImageFileUtils before any loader is built. sync builds a loader for STAMP_ISSUE content and
 * calls loadInBackground on a background thread, since that work touches Room. storedCounts reads
 * each stored designer's issue count per country back through StampDesignerBo. tearDown resets the
 * database and Glide.
 */
package com.alnelix.stampstory.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.entity.StampProduct;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.service.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StampUpdateLoaderTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AppSettings.init(TestSupport.app());
        ImageFileUtils.init(TestSupport.app());
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static AppDatabase db() {
        return AppDatabase.getInstance(TestSupport.app());
    }

    private static SearchResult sync() throws InterruptedException {
        SearchResult[] result = new SearchResult[1];
        TestSupport.inBackground(() -> result[0] =
                new StampUpdateLoader(TestSupport.app(), StampUpdateLoader.ContentType.STAMP_ISSUE).loadInBackground());
        return result[0];
    }

    private static Map<String, Map<String, Integer>> storedCounts() throws InterruptedException {
        Map<String, Map<String, Integer>> counts = new HashMap<>();
        TestSupport.inBackground(() -> db().getStampDesignerDao().getAll().forEach(d ->
                counts.put(d.getDesignerId(), new StampDesignerBo(d).getIssueCountryCountMap())));
        return counts;
    }

    /**
     * Builds a product that links an issue to a designer, with no timestamps set.
     */
    private static StampProduct product(String id, String issueId, String designerId) {
        StampProduct product = new StampProduct();
        product.setProductId(id);
        product.setIssueId(issueId);
        product.setDesignerId(designerId);
        return product;
    }

    /** A first sync deletes a stored obsolete issue with its image and counts issues per designer and country. */
    @Test
    public void firstSyncDeletesObsoleteAndRecounts() throws Exception {
        StampIssue obsolete = new StampIssue();
        // This issue is stored locally before the sync; the assertions below check that the sync
        // removes both its row and its image file.
        obsolete.setIssueId("SG-2026-02");
        obsolete.setContentStatusName("PUBLISHED");
        obsolete.setImageFilename("issue_sg_2026_02.png");
        obsolete.setTimeCreated(1);
        // The path comes from resolvePath, so the file is created inside the files directory under
        // the name the issue records.
        File image = new File(ImageFileUtils.resolvePath("issue_sg_2026_02.png"));
        assertTrue(image.createNewFile());
        TestSupport.inBackground(() -> {
            db().getStampIssueDao().insertAll(Arrays.asList(obsolete));
            // Two products link MO-2026-01 to D003, yet D003 ends up with an MO count of 1, so
            // several products on one issue count as one issue.
            db().getStampProductDao().insertAll(Arrays.asList(product("X1", "MO-2026-01", "D003"),
                    product("X2", "MO-2026-01", "D003")));
        });

        SearchResult result = sync();
        // A null query marks success; on failure the query carries the error message instead, as
        // savingFailureGivesMessage shows.
        assertNull(result.getQuery());
        assertEquals(4, result.getIssues().size());
        assertFalse(image.exists());
        StampIssue[] stored = new StampIssue[1];
        TestSupport.inBackground(() -> stored[0] = db().getStampIssueDao().findById("SG-2026-02"));
        assertNull(stored[0]);

        Map<String, Map<String, Integer>> counts = storedCounts();
        assertEquals(Map.of("AU", 1, "MO", 1), counts.get("D001"));
        assertEquals(Map.of("AU", 1), counts.get("D002"));
        // In SyncTest, where these products are not stored, D003 counts only NZ, so the MO entry
        // here comes from the two products stored above.
        assertEquals(Map.of("NZ", 1, "MO", 1), counts.get("D003"));
        assertEquals(AppSettings.getDate("first-sync-time"), AppSettings.getDate("last-sync-time"));
    }

    /** Nothing changed gives an empty result; a later sync keeps the first-sync time and recounts from zero. */
    @Test
    public void laterSyncsKeepFirstTimeAndRecountFromZero() throws Exception {
        sync();
        Date first = AppSettings.getDate("first-sync-time");

        // Right after a sync, a second one reports nothing changed and returns empty issue and
        // designer lists.
        SearchResult unchanged = sync();
        assertNull(unchanged.getQuery());
        assertTrue(unchanged.getIssues().isEmpty() && unchanged.getDesigners().isEmpty());

        // Overwriting last-sync-time makes the next sync return all four issues again.
        AppSettings.putDate("last-sync-time", new Date(1790000000000L));
        SearchResult changed = sync();
        assertEquals(4, changed.getIssues().size());
        assertEquals(first, AppSettings.getDate("first-sync-time"));
        assertTrue(AppSettings.getDate("last-sync-time").after(first));
        // D001 still counts one AU issue and one MO issue after a second full sync, so the counts
        // are rebuilt from zero and not added to.
        assertEquals(Map.of("AU", 1, "MO", 1), storedCounts().get("D001"));
    }

    /** A storing failure gives the saving failure message and leaves the sync times unset. */
    @Test
    public void savingFailureGivesMessage() throws Exception {
        // Dropping the designer table makes the storing step fail, which sends the loader down its
        // saving-failure path.
        TestSupport.inBackground(() ->
                db().getOpenHelper().getWritableDatabase().execSQL("DROP TABLE stamp_designer"));
        SearchResult result = sync();
        assertEquals(TestSupport.app().getString(R.string.msg_update_saving_failure), result.getQuery());
        assertNull(AppSettings.getDate("last-sync-time"));
    }

    /** Requests name the device's first locale as a language tag. */
    @Test
    public void requestsNameLocaleAsLanguageTag() throws Exception {
        // Robolectric's default locale is en-US, so the header carries the hyphenated tag; execute
        // sends the request synchronously to the local server.
        assertEquals("en-US", ApiClient.getApi().getIssue("AU-2026-01").execute().raw().request()
                .header("Accept-Language"));
    }
}
