/*
 * Checks that MainActivity lists an issue already stored in the Room database and that start-up
 * records the issue-max-age-time setting and subscribes to two messaging topics. The test starts
 * no server itself: it stores the issue on a background thread before building the activity, then
 * loops the main looper until the adapter holds one row. tearDown resets the database and Glide
 * singletons.
 */
package com.alnelix.stampstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void startShowsStoredIssues() throws Exception {
        StampIssue issue = new StampIssue();
        issue.setIssueId("I1");
        issue.setCountryCode("NZ");
        issue.setTitle("Stored issue");
        // A PUBLISHED status and an issue date of now fit the published-and-recent filter that
        // StampDaoTest exercises on findByTimestamp.
        issue.setContentStatusName("PUBLISHED");
        issue.setIssueDate(System.currentTimeMillis());
        issue.setTimeCreated(1);
        // Room rejects main-thread queries, so the insert runs through inBackground, which joins
        // the thread and rethrows any failure as an AssertionError.
        TestSupport.inBackground(() -> AppDatabase.getInstance(TestSupport.app())
                .getStampIssueDao().insertAll(Arrays.asList(issue)));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        TestSupport.waitFor("issue rows", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("New Zealand", CountryInfo.NEW_ZEALAND.toString());
        assertNotNull(AppSettings.getDate("issue-max-age-time"));
        // Copying into an ArrayList makes the check depend on the order in which subscribedTopics
        // iterates.
        assertEquals(Arrays.asList("stampstory.AndroidAppComm", "stampstory.StampIssueUpdate"),
                new ArrayList<>(FirebaseMessaging.getInstance().subscribedTopics));
        controller.pause().stop().destroy();
    }
}
