/*
 * Runs app-wide setup on each creation, before any fragment is added. The fragment container then
 * holds either a list screen at the root or a detail screen on the back stack. showList clears the
 * back stack and replaces the container, while showDetail pushes onto it, so Back from a detail
 * returns to the list underneath. Notification extras from the launching intent go only to the
 * first issue list. The two listener callbacks let the list fragments ask the activity to open a
 * detail.
 */
package com.alnelix.stampstory;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnelix.stampstory.config.CountryStoreUrls;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.fragment.DesignerDetailFragment;
import com.alnelix.stampstory.fragment.DesignerListFragment;
import com.alnelix.stampstory.fragment.IssueDetailFragment;
import com.alnelix.stampstory.fragment.StampIssueListFragment;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.notification.NotificationTopic;
import com.alnelix.stampstory.spinner.SpinnerBinder;
import com.alnelix.stampstory.util.LocalizationLoader;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Launcher activity: sets up labels, store URLs, spinner items, the files directory and the
 * settings, subscribes to the notification topics, then shows the issue list. The options menu
 * switches between the issue list and the designer list; a selection opens its detail screen on
 * the back stack.
 */
public class MainActivity extends AppCompatActivity
        implements StampIssueListFragment.OnStampIssueSelectedListener,
        DesignerListFragment.OnDesignerSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // A loading failure is only logged, so startup continues without the loaded labels.
            LocalizationLoader.loadLocalizations(this);
        } catch (Exception e) {
            Log.e("MainActivity", "Localization loading failure: " + e);
        }
        CountryStoreUrls.initStoreUrls();
        // The spinner item lists are shared and only appended to, so they are filled once per
        // process.
        if (SpinnerBinder.allCountries == null) {
            SpinnerBinder.populate(this);
        }
        ImageFileUtils.init(this);
        // AppSettings.init has to run before any other AppSettings call, so it stays ahead of the
        // first fragment transaction below.
        AppSettings.init(this);
        // Subscribes to each NotificationTopic constant by its toString value, and does so again
        // on every creation.
        for (NotificationTopic topic : NotificationTopic.values()) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic.toString());
        }

        // On recreation the fragment manager restores the shown fragment and the back stack
        // itself. A fresh issue list is therefore added only on first creation.
        if (savedInstanceState == null) {
            showIssueList(getIntent());
        }
    }

    private void showIssueList(Intent intent) {
        // Either extra may be absent, in which case null is passed for it.
        showList(StampIssueListFragment.newInstance(intent.getStringExtra("NOTIF_ACTION_NAME"),
                intent.getStringExtra("NOTIF_ACTION_URL")));
    }

    private void showList(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack. The
        // new list becomes the root, so Back then leaves the activity instead of returning to an
        // older detail.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showDetail(Fragment fragment) {
        // addToBackStack records the replacement, so Back restores the list that was in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.opt_issues) {
            // An empty intent gives null for both notification extras. A list opened from the menu
            // therefore ignores the notification the activity was launched with.
            showIssueList(new Intent());
            return true;
        } else if (item.getItemId() == R.id.opt_designers) {
            showList(DesignerListFragment.newInstance());
            return true;
        }
        // Items other than the two list options are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onIssueSelected(StampIssueBo stampIssue) {
        showDetail(IssueDetailFragment.newInstance(stampIssue));
    }

    @Override
    public void onDesignerSelected(StampDesignerBo designer) {
        showDetail(DesignerDetailFragment.newInstance(designer));
    }
}
