package com.alnelix.stampstory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnelix.stampstory.fragment.StampIssueListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start (README): runs MainActivity under Robolectric against the stand-in API server, pulls
 * the issue list to refresh once and prints each issue row's title and date line. Not part of
 * the test run (its name matches no test pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Has to run before MainActivity is built, so the API URL property is already set when
        // ApiClient first loads.
        TestSupport.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        StampIssueListFragment fragment = (StampIssueListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipe_refresh_layout);
        RecyclerView list = activity.findViewById(R.id.list);

        // Calling onRefresh directly skips the swipe gesture, so the spinner is switched on by
        // hand. The wait below then depends on the fragment switching it off again.
        swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        // Waits for laid-out rows as well as the spinner going off, because the loop below reads
        // the list's children, not its adapter.
        TestSupport.waitFor("the refresh", () -> !swipeRefresh.isRefreshing() && list.getChildCount() > 0);

        System.out.println("Stamp Story: " + list.getAdapter().getItemCount() + " issues");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.issue_date)).getText());
        }
        // The activity is torn down before the singletons are reset and the server stops, so
        // nothing still attached touches them.
        controller.pause().stop().destroy();
        TestSupport.reset();
        TestSupport.stopServer();
    }
}
