/*
 * Drives the issue list's pull-to-refresh against a local API server under Robolectric. The screen
 * is 2000dp high so that every issue row is laid out as a child view, which refreshSyncsContent
 * reads by index. setUp starts the server, builds MainActivity and waits for the progress bar to
 * be GONE before any test refreshes. pullToRefresh then calls the fragment's listener and waits
 * for the spinner to clear. tearDown destroys the activity and resets the database and Glide.
 */
package com.alnelix.stampstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.fragment.StampIssueListFragment;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.model.bo.StampDesignerBo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SyncTest {
    private ActivityController<MainActivity> controller;
    private StampIssueListFragment fragment;
    private SwipeRefreshLayout swipeRefresh;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (StampIssueListFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        swipeRefresh = controller.get().findViewById(R.id.swipe_refresh_layout);
        View progress = controller.get().findViewById(R.id.progress_bar);
        TestSupport.waitFor("the stored list", () -> progress.getVisibility() == View.GONE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TestSupport.reset();
    }

    private void pullToRefresh() throws InterruptedException {
        // No gesture is simulated: the spinner is set by hand and the listener is called directly,
        // and the refresh counts as finished once the fragment clears the spinner.
        swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        TestSupport.waitFor("the refresh", () -> !swipeRefresh.isRefreshing());
    }

    /** Job 2: pull-to-refresh stores and recounts, queues images, saves sync times, tells once. */
    @Test
    public void refreshSyncsContent() throws Exception {
        pullToRefresh();
        RecyclerView list = controller.get().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // Rows are read in child order, so this also fixes the order in which the synced issues
        // are listed.
        assertEquals(Arrays.asList("Birds of the Outback", "Native Orchids", "National Day Definitives",
                "Festival Lights"), titles);

        Map<String, Map<String, Integer>> counts = new HashMap<>();
        // One-element arrays let the background lambda hand values back, since it cannot assign
        // the test's locals.
        int[] products = new int[1];
        TestSupport.inBackground(() -> {
            AppDatabase.getInstance(TestSupport.app()).getStampDesignerDao().getAll().forEach(d ->
                    counts.put(d.getDesignerId(), new StampDesignerBo(d).getIssueCountryCountMap()));
            products[0] = AppDatabase.getInstance(TestSupport.app()).getStampProductDao().findByIssueId("AU-2026-01").size();
        });
        assertEquals(4, products[0]);
        // Per-designer country counts follow from the synced issues; for example, D001 designed
        // one AU issue and one MO issue.
        assertEquals(Map.of("AU", 1, "MO", 1), counts.get("D001"));
        assertEquals(Map.of("AU", 1), counts.get("D002"));
        assertEquals(Map.of("NZ", 1), counts.get("D003"));

        List<String> categories = new ArrayList<>();
        Intent service;
        // Each queued service start is drained and checked but not run, so only the target class
        // and the categories in their order (issue image, designer photo, product image) are
        // asserted.
        while ((service = shadowOf(TestSupport.app()).getNextStartedService()) != null) {
            assertEquals(StampStoryIntentService.class.getName(), service.getComponent().getClassName());
            categories.addAll(service.getCategories());
        }
        assertEquals(Arrays.asList("CAT_ISSUE_IMAGE", "CAT_DESIGNER_PHOTO", "CAT_PRODUCT_IMAGE"), categories);
        // Equal first and last sync times mark this refresh as the first sync.
        assertEquals(AppSettings.getDate("first-sync-time"), AppSettings.getDate("last-sync-time"));

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The first sync shows the slower-initial-download dialog; after it is dismissed, a second
        // refresh must add no dialog, so the shown count stays at one.
        assertEquals(controller.get().getString(R.string.msg_slower_initial_download), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        pullToRefresh();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Job 2: an unreachable API shows the download failure toast. */
    @Test
    public void refreshWithoutServerShowsFailure() throws Exception {
        // Restarting in finally keeps a server up for later tests even if the refresh times out;
        // TestSupport reuses the same port after a stop.
        TestSupport.stopServer();
        try {
            pullToRefresh();
        } finally {
            TestSupport.startServer();
        }
        assertEquals(controller.get().getString(R.string.msg_update_download_failure),
                ShadowToast.getTextOfLatestToast());
    }
}
