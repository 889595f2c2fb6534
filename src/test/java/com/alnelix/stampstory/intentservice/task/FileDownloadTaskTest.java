/*
 * Runs FileDownloadTask directly on the intent that StampStoryIntentService.startFileDownload
 * builds, and collects what the task reports through a local broadcast receiver. setUp starts the
 * test server, initializes ImageFileUtils and registers the receiver. tearDown unregisters it and
 * resets shared test state. run hands the intent to the task on the test thread, then drains the
 * main looper so that queued broadcasts reach results before any assertion reads it.
 */
package com.alnelix.stampstory.intentservice.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnelix.stampstory.TestSupport;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.search.ParcelableEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {
    /**
     * A new test instance is created for each test, so this list starts empty. The test clears it
     * between its two phases, so each phase counts only its own broadcasts.
     */
    private final List<ParcelableEntry> results = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one ParcelableEntry under this key, and the later assertions
            // read its key, note and label.
            results.add(intent.getParcelableExtra("FILE_DOWNLOAD_MSG"));
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ImageFileUtils.init(TestSupport.app());
        // An intent passes an IntentFilter only if every one of its categories is in the filter.
        // Listing both categories lets a broadcast with either or both through. The empty result
        // of the two-category phase therefore comes from the task, not from this filter.
        IntentFilter filter = new IntentFilter("FILE_DOWNLOAD_TASK");
        filter.addCategory("CAT_TEST");
        filter.addCategory("CAT_OTHER");
        LocalBroadcastManager.getInstance(TestSupport.app()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(TestSupport.app()).unregisterReceiver(receiver);
        TestSupport.reset();
    }

    /** Existing selected files are skipped, failures are broadcast with a note and leave no file, and a wrong category count aborts. */
    @Test
    public void skipsExistingReportsFailuresAndNeedsOneCategory() throws Exception {
        File dir = TestSupport.app().getFilesDir();
        File existing = new File(dir, "have.png");
        // createNewFile returns false if the file already exists, so this also proves the file
        // starts new and empty.
        assertTrue(existing.createNewFile());
        String images = System.getProperty("stampstory.api.url") + "images/";
        // There are three cases. The first file already exists and has a valid image URL. The
        // second asks the server for an image it doesn't have. The third points at loopback port
        // 1, where the test expects the connection to fail.
        run(Arrays.asList(
                ParcelableEntry.create("have", existing.getPath(), images + "designer_d001.png", true),
                ParcelableEntry.create("gone", new File(dir, "gone.png").getPath(), images + "no_such.png", true),
                ParcelableEntry.create("closed", new File(dir, "closed.png").getPath(), "http://127.0.0.1:1/x.png", true)),
                "CAT_TEST");
        // The file is still zero bytes, which proves the real image was never written over it.
        assertEquals(0, existing.length());
        // Only the two failures broadcast; the skipped entry sends nothing.
        assertEquals(2, results.size());
        for (ParcelableEntry result : results) {
            // The key is used as the failure message, and the note must be present on every
            // failure result.
            assertNotNull(result.getKey(), result.getNote());
            // The label holds the target path, so neither the final file nor its .tmp file may be
            // left behind after a failure.
            assertFalse(new File(result.getLabel()).exists());
            assertFalse(new File(result.getLabel() + ".tmp").exists());
        }

        results.clear();
        File fresh = new File(dir, "fresh.png");
        // The URL is valid, but the intent carries two categories, so the task must stop before it
        // broadcasts or downloads anything.
        run(Arrays.asList(ParcelableEntry.create("fresh", fresh.getPath(), images + "designer_d001.png", true)),
                "CAT_TEST", "CAT_OTHER");
        assertTrue(results.isEmpty());
        assertFalse(fresh.exists());
    }

    private void run(List<ParcelableEntry> entries, String... categories) {
        // Robolectric only records a started service, so the intent is pulled back out and run by
        // hand. Adding the first category again leaves a single category, because an Intent keeps
        // its categories as a set.
        StampStoryIntentService.startFileDownload(TestSupport.app(), entries, categories[0]);
        Intent intent = shadowOf(TestSupport.app()).getNextStartedService();
        for (String category : categories) {
            intent.addCategory(category);
        }
        new FileDownloadTask().execute(TestSupport.app(), intent);
        // LocalBroadcastManager delivers broadcasts by posting to the main looper. Without this
        // idle, results would still be empty here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
