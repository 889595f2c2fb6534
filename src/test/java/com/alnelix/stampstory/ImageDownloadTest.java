/*
 * Tests that image files are fetched through download services. One test drives the issue list end
 * to end and compares the saved files byte for byte with the server's image files. The other calls
 * the issue, product and designer downloaders directly and collects the service intents they
 * start. Both use TestSupport for the server, background database work and running started
 * services, and both reset it after each test.
 */
package com.alnelix.stampstory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.download.DesignerPhotoDownloader;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.download.IssueImageDownloader;
import com.alnelix.stampstory.download.ProductImageDownloader;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.search.ParcelableEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ImageDownloadTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The issue list re-fetches missing issue images, saves them in the files dir and redraws the rows. */
    @Test
    public void issueListDownloadsMissingImagesAndRefreshesRows() throws Exception {
        // The two seeded issues name image files that are not yet in the files directory, so the
        // list has downloads to request.
        TestSupport.inBackground(() -> AppDatabase.getInstance(TestSupport.app()).getStampIssueDao().insertAll(
                Arrays.asList(issue("AU-2026-01", "issue_au_2026_01.png"), issue("NZ-2026-01", "issue_nz_2026_01.png"))));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        TestSupport.waitFor("issue rows", () -> list.getChildCount() == 2);
        // Before any service has run, the first row shows the placeholder resource.
        assertEquals(R.drawable.image_placeholder, shadowOf(image(list, 0)).getCreatedFromResId());

        // The count lives in an array so the lambda can add to it. waitFor keeps calling
        // runStartedServices until the sum reaches two.
        int[] ran = {0};
        TestSupport.waitFor("download services", () -> (ran[0] += TestSupport.runStartedServices()) >= 2);
        TestSupport.waitFor("loaded row images", () -> loaded(list, 0) && loaded(list, 1));
        // Exactly two services ran in all.
        assertEquals(2, ran[0]);
        for (String name : new String[] {"issue_au_2026_01.png", "issue_nz_2026_01.png"}) {
            File file = new File(TestSupport.app().getFilesDir(), name);
            assertArrayEquals(Files.readAllBytes(new File("stubs/api-server/data/images", name).toPath()),
                    Files.readAllBytes(file.toPath()));
            // No file with a .tmp suffix may remain beside the saved image.
            assertFalse(new File(file.getPath() + ".tmp").exists());
        }
        controller.pause().stop().destroy();
    }

    /**
     * Product images are fetched per issue and matched by product id; designer photos and issue
     * images by id. An id with nothing to fetch, met first, does not stop the ids after it.
     */
    @Test
    public void downloadersQueueTheirUrlsPastIdsWithNothingToFetch() throws Exception {
        ImageFileUtils.init(TestSupport.app());
        // Writes a one-byte file under the MO issue's image name while that issue's imageFilename
        // says old_mo.png. In the expectations no MO issue image is queued, and the AU issue after
        // it still is.
        Files.write(new File(ImageFileUtils.resolvePath("issue_mo_2026_01.png")).toPath(), new byte[] {1});
        StampIssueBo stored = new StampIssueBo("MO-2026-01");
        stored.setImageFilename("old_mo.png");
        StampIssueBo missing = new StampIssueBo("AU-2026-01");
        missing.setImageFilename("issue_au_2026_01.png");
        new IssueImageDownloader(TestSupport.app(), Arrays.asList(stored, missing)).loadInBackground();
        // Each product's filename is its own id, but the expected URLs name the server's product
        // images, so the match goes through each product's issue. The P-GONE entry adds nothing to
        // the queue.
        new ProductImageDownloader(TestSupport.app(), Arrays.asList(product("P-AU-01-1", "AU-2026-01"),
                product("P-AU-01-FDC", "AU-2026-01"), product("P-NZ-01-1", "NZ-2026-01"),
                product("P-GONE", "MO-2026-01"))).loadInBackground();
        // D003 comes first and yields nothing to fetch. D002 after it must still be queued.
        new DesignerPhotoDownloader(TestSupport.app(), Arrays.asList(designer("D003"), designer("D002"))).loadInBackground();

        Map<String, String> queued = new TreeMap<>();
        Intent intent;
        // Drains every started service intent. Each entry in FILE_DOWNLOAD_MSG_LIST is read as
        // key, the id; code, the URL; and label, the target path.
        while ((intent = shadowOf(TestSupport.app()).getNextStartedService()) != null) {
            for (ParcelableEntry entry : intent.<ParcelableEntry>getParcelableArrayListExtra("FILE_DOWNLOAD_MSG_LIST")) {
                // Keys combine category and id in a TreeMap, so the comparison ignores the order
                // in which services started.
                queued.put(intent.getCategories().iterator().next() + " " + entry.getKey(),
                        entry.getCode() + " > " + new File(entry.getLabel()).getName());
            }
        }
        // The API base URL comes from a system property, and image URLs are that base plus
        // images/.
        String images = System.getProperty("stampstory.api.url") + "images/";
        Map<String, String> expected = new TreeMap<>();
        expected.put("CAT_PRODUCT_IMAGE P-AU-01-1", images + "product_au_2026_01_1.png > P-AU-01-1.png");
        expected.put("CAT_PRODUCT_IMAGE P-AU-01-FDC", images + "product_au_2026_01_fdc.png > P-AU-01-FDC.png");
        expected.put("CAT_PRODUCT_IMAGE P-NZ-01-1", images + "product_nz_2026_01_1.png > P-NZ-01-1.png");
        // A designer photo keeps the server file name locally, while product images are saved
        // under the product id.
        expected.put("CAT_DESIGNER_PHOTO D002", images + "designer_d002.png > designer_d002.png");
        expected.put("CAT_ISSUE_IMAGE AU-2026-01", images + "issue_au_2026_01.png > issue_au_2026_01.png");
        assertEquals(expected, queued);
    }

    /**
     * The country code is the first two characters of the id. An issue date of now stays inside
     * the age limit that AppSettings records.
     */
    private static StampIssue issue(String id, String imageFilename) {
        StampIssue issue = new StampIssue();
        issue.setIssueId(id);
        issue.setCountryCode(id.substring(0, 2));
        issue.setTitle(id);
        issue.setContentStatusName("PUBLISHED");
        issue.setIssueDate(System.currentTimeMillis());
        issue.setTimeCreated(1);
        issue.setImageFilename(imageFilename);
        return issue;
    }

    private static StampDesignerBo designer(String id) {
        StampDesignerBo designer = new StampDesignerBo();
        designer.setDesignerId(id);
        designer.setPhotoFilename(id + ".png");
        return designer;
    }

    private static StampProductBo product(String id, String issueId) {
        StampProductBo product = new StampProductBo(id);
        product.setIssueId(issueId);
        product.setImageFilename(id + ".png");
        return product;
    }

    private static Drawable image(RecyclerView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.issue_image)).getDrawable();
    }

    /**
     * Any drawable other than the placeholder resource counts as a loaded image.
     */
    private static boolean loaded(RecyclerView list, int row) {
        Drawable drawable = image(list, row);
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.image_placeholder;
    }
}
