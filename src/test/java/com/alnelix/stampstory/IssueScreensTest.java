/*
 * Robolectric tests of the issue list, issue detail, store button and product gallery, run against
 * the test server that TestSupport starts. Most tests call sync, which builds MainActivity, calls
 * the list fragment's refresh and waits for four rows. One test seeds the database and only starts
 * the activity. Helpers find rows by title, the product list inside the detail's child fragments,
 * and stored issues read through the DAO off the main thread. Loaded content is always awaited
 * through TestSupport.waitFor. tearDown destroys the activity only when a test built one.
 */
package com.alnelix.stampstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.fragment.IssueDetailFragment;
import com.alnelix.stampstory.fragment.ProductListFragment;
import com.alnelix.stampstory.fragment.StampIssueListFragment;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.StampTheme;
import com.alnelix.stampstory.ui.adapter.ProductListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IssueScreensTest {
    /**
     * The query parameter the store button adds to each country's store URL.
     */
    private static final String REFERER = "Referer=https://play.google.com/store/apps/details?id=com.alnelix.stampstory";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before start runs.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestSupport.reset();
    }

    /** Sort dialog reorders the rows; country and theme spinners filter, are saved and come back on a new list. */
    @Test
    public void issueListSortsFiltersAndRemembersFilters() throws Exception {
        // After the sync the rows appear in the default order checked below.
        sync();
        assertEquals(Arrays.asList("Birds of the Outback", "Native Orchids", "National Day Definitives",
                "Festival Lights"), titles());
        shadowOf(activity).clickMenuItem(R.id.opt_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the sort dialog is the Issue Date choice, which the click on the next line
        // selects.
        assertEquals("Issue Date", dialog.getListView().getAdapter().getItem(1).toString());
        dialog.getListView().performItemClick(null, 1, 1);
        waitForTitles(Arrays.asList("National Day Definitives", "Native Orchids", "Festival Lights",
                "Birds of the Outback"));

        // Theme positions are the StampTheme ordinal plus one because position zero comes before
        // the constants. FLORA leaves one issue and is saved by its constant name.
        spinner(R.id.theme_filter_spinner).setSelection(StampTheme.FLORA.ordinal() + 1);
        waitForTitles(Arrays.asList("Native Orchids"));
        assertEquals("FLORA", AppSettings.getString("issue-last-theme-filter"));
        // Theme and country filters combine. Each is saved separately, the theme by constant name
        // and the country by two-letter code.
        spinner(R.id.theme_filter_spinner).setSelection(StampTheme.FAUNA.ordinal() + 1);
        spinner(R.id.country_filter_spinner).setSelection(CountryInfo.AUSTRALIA.ordinal() + 1);
        waitForTitles(Arrays.asList("Birds of the Outback"));
        assertEquals("AU", AppSettings.getString("issue-last-country-filter"));
        assertEquals("FAUNA", AppSettings.getString("issue-last-theme-filter"));

        // Opening the issue list from the menu builds a new fragment whose spinners take their
        // selections from the saved settings.
        shadowOf(activity).clickMenuItem(R.id.opt_issues);
        waitForTitles(Arrays.asList("Birds of the Outback"));
        assertEquals(CountryInfo.AUSTRALIA, spinner(R.id.country_filter_spinner).getSelectedItem());
        assertEquals(StampTheme.FAUNA, spinner(R.id.theme_filter_spinner).getSelectedItem());
    }

    /** Unread rows are bold black with a blue date; read rows with a later change get a blue last-update line. */
    @Test
    public void issueListHighlightsUnreadAndChangedIssues() throws Exception {
        long now = System.currentTimeMillis();
        // Each seed pairs an update time with a last-view time. Unread has a last view of 0.
        // Changed was updated 1000 ms ago but viewed 5000 ms ago, so it changed after being
        // viewed. Seen was viewed after its last update.
        List<StampIssue> seeded = Arrays.asList(issue("Unread", now - 1000, 0),
                issue("Changed", now - 1000, now - 5000), issue("Seen", now - 5000, now - 1000));
        TestSupport.inBackground(() -> AppDatabase.getInstance(TestSupport.app()).getStampIssueDao().insertAll(seeded));
        start();
        TestSupport.waitFor("seeded rows", () -> list().getChildCount() == 3);

        View unread = row("Unread");
        TextView unreadTitle = unread.findViewById(R.id.title);
        assertEquals(Color.BLACK, unreadTitle.getCurrentTextColor());
        assertTrue(bold(unreadTitle));
        // 0xFF0000FF is opaque blue in ARGB.
        assertEquals(0xFF0000FF, ((TextView) unread.findViewById(R.id.issue_date)).getCurrentTextColor());
        View changed = row("Changed");
        assertEquals(Color.GRAY, ((TextView) changed.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(bold(changed.findViewById(R.id.title)));
        assertEquals(0xFF0000FF, ((TextView) changed.findViewById(R.id.last_update)).getCurrentTextColor());
        // A changed row marks its last-update line blue, not its date.
        assertNotEquals(0xFF0000FF, ((TextView) changed.findViewById(R.id.issue_date)).getCurrentTextColor());
        assertNotEquals(0xFF0000FF, ((TextView) row("Seen").findViewById(R.id.last_update)).getCurrentTextColor());
    }

    /** Tapping a row opens its detail: overview texts, cut description, image, named products, and the view time is stored. */
    @Test
    public void issueDetailShowsOverviewAndDesignsAndStoresViewTime() throws Exception {
        sync();
        openIssue("Birds of the Outback");
        assertEquals("Birds of the Outback", text(R.id.issue_title));
        assertEquals("Issue: Mar 10, 2026, Australia", text(R.id.issue_date_country));
        assertEquals("Ms Anna Lee; Ka Man Chan", text(R.id.designer_names));
        String description = stored("AU-2026-01").getDescription();
        // The view holds exactly the first 768 characters. The ellipsis view is visible because
        // the stored description is longer than that.
        assertTrue(description.length() > 768);
        assertEquals(description.substring(0, 768), text(R.id.issue_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.description_ellipsis).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.issue_image).getVisibility());

        // Titles join the product type and the price in the country's currency. The last row shows
        // only FDC.
        assertEquals(Arrays.asList("Single Stamp - A$2.50", "Single Stamp - A$1.10", "Stamp Set - A$3.60", "FDC"),
                productTitles());
        // The view time is written to the stored issue asynchronously after the detail opens,
        // hence the wait.
        TestSupport.waitFor("the stored view time", () -> stored("AU-2026-01").getTimeLastView() > 0);
    }

    /** The detail comes back whole when the activity is recreated; an issue that already holds its products still gets its designers. */
    @Test
    public void issueDetailSurvivesRecreateAndShowsDesignersOfIssueWithProducts() throws Exception {
        sync();
        openIssue("Birds of the Outback");
        // recreate rebuilds the activity, so activity is reassigned and the detail is awaited
        // again.
        controller.recreate();
        activity = controller.get();
        TestSupport.waitFor("the recreated detail", () -> activity.findViewById(R.id.issue_title) != null
                && productList() != null && productList().getChildCount() > 0);
        assertEquals("Birds of the Outback", text(R.id.issue_title));
        assertEquals("Ms Anna Lee; Ka Man Chan", text(R.id.designer_names));
        assertEquals(Arrays.asList("Single Stamp - A$2.50", "Single Stamp - A$1.10", "Stamp Set - A$3.60", "FDC"),
                productTitles());

        activity.onBackPressed();
        TestSupport.waitFor("the list again", () -> list().getChildCount() == 4);
        // Passes onIssueSelected an issue object that already holds one product. The detail must
        // still load the issue's designers.
        StampIssueBo issue = new StampIssueBo(stored("AU-2026-01"));
        StampProductBo product = new StampProductBo("P-AU-01-1");
        product.setImageFilename("product_au_2026_01_1.png");
        issue.addProduct(product);
        activity.onIssueSelected(issue);
        TestSupport.waitFor("the detail tabs", () -> activity.findViewById(R.id.issue_title) != null
                && productList() != null && productList().getChildCount() > 0);
        assertEquals("Ms Anna Lee; Ka Man Chan", text(R.id.designer_names));
    }

    /** The store button opens the country's store page with the Referer after "?" or, when it has a query, "&". */
    @Test
    public void storeButtonOpensCountryStoreWithReferer() throws Exception {
        sync();
        openIssue("Birds of the Outback");
        activity.findViewById(R.id.website_btn).performClick();
        // getNextStartedActivity returns the intent the click started and removes it from the
        // queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // This store URL has no query, so the Referer follows a question mark.
        assertEquals("https://shop.auspost.com.au/collectables/stamp-issues?" + REFERER, intent.getDataString());

        activity.onBackPressed();
        TestSupport.waitFor("the list again", () -> list().getChildCount() == 4);
        openIssue("National Day Definitives");
        activity.findViewById(R.id.website_btn).performClick();
        // This store URL already has a query, so the Referer is joined with an ampersand.
        assertEquals("https://shop.singpost.com/stamps.html?product_list_order=position&" + REFERER,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A product with a stored image opens the gallery at that product; the gallery pages there, titled, and a tap toggles the action bar. */
    @Test
    public void productTapOpensGalleryAtProduct() throws Exception {
        sync();
        // Only the image of P-AU-01-2 is placed in the files directory, so only that product has a
        // stored image.
        Files.copy(new File("stubs/api-server/data/images/product_au_2026_01_2.png").toPath(),
                new File(ImageFileUtils.resolvePath("product_au_2026_01_2.png")).toPath());
        openIssue("Birds of the Outback");
        RecyclerView products = productList();
        for (int i = 0; i < products.getChildCount(); i++) {
            View row = products.getChildAt(i);
            // Clicks the row whose title ends with that product's price.
            if (((TextView) row.findViewById(R.id.product_title)).getText().toString().endsWith("A$2.50")) {
                row.performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        // The same row, bound again to a product whose image is not stored, opens nothing.
        View row = products.getChildAt(0);
        ((ProductListAdapter) products.getAdapter()).bindProduct(
                (ProductListAdapter.ProductViewHolder) products.getChildViewHolder(row), 1);
        row.performClick();
        // A null result means the click on the rebound row started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ArrayList<StampProductBo> list = intent.getParcelableArrayListExtra("PRODUCT_LIST");
        int position = intent.getIntExtra("POSITION", -1);
        // POSITION must point at P-AU-01-2 within the list the gallery received.
        assertEquals("P-AU-01-2", list.get(position).getProductId());

        // Built from the captured intent, so the gallery gets the same three extras.
        ActivityController<GalleryFullscreenActivity> gallery =
                Robolectric.buildActivity(GalleryFullscreenActivity.class, intent).setup();
        ViewPager pager = gallery.get().findViewById(R.id.viewpager);
        assertEquals(list.size(), pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());
        assertEquals("Birds of the Outback", gallery.get().getSupportActionBar().getTitle());
        // The first tap hides the action bar. The second shows it again, which the test waits for.
        pager.getChildAt(0).findViewById(R.id.fullscreen_image).performClick();
        assertFalse(gallery.get().getSupportActionBar().isShowing());
        pager.getChildAt(0).findViewById(R.id.fullscreen_image).performClick();
        TestSupport.waitFor("the action bar back", () -> gallery.get().getSupportActionBar().isShowing());
        gallery.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void sync() throws Exception {
        start();
        StampIssueListFragment fragment = (StampIssueListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        fragment.onRefresh();
        TestSupport.waitFor("the sync", () -> list().getChildCount() == 4);
    }

    private void openIssue(String title) throws Exception {
        row(title).performClick();
        // The detail counts as ready when its title view exists and its product list has rows.
        TestSupport.waitFor("the detail tabs", () -> activity.findViewById(R.id.issue_title) != null
                && productList() != null && productList().getChildCount() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list);
    }

    private RecyclerView productList() {
        // Casts the container's fragment to IssueDetailFragment, so this is called only while a
        // detail is shown. It returns null until a ProductListFragment with a view is attached.
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment child : ((IssueDetailFragment) detail).getChildFragmentManager().getFragments()) {
            if (child instanceof ProductListFragment && child.getView() != null) {
                return child.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    private List<String> productTitles() {
        List<String> titles = new ArrayList<>();
        RecyclerView products = productList();
        for (int i = 0; i < products.getChildCount(); i++) {
            titles.add(((TextView) products.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            titles.add(((TextView) list().getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void waitForTitles(List<String> expected) throws Exception {
        TestSupport.waitFor("rows " + expected, () -> titles().equals(expected));
    }

    private View row(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // Fails with the titles currently on screen when no row matches.
        throw new AssertionError("No row " + title + " in " + titles());
    }

    private static boolean bold(TextView view) {
        // A null typeface counts as not bold.
        return view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD;
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static StampIssue stored(String id) {
        // A one-element array carries the found issue out of the background lambda. An
        // InterruptedException becomes an AssertionError, so callers, including waitFor lambdas,
        // need no throws clause.
        StampIssue[] issue = new StampIssue[1];
        try {
            TestSupport.inBackground(() -> issue[0] = AppDatabase.getInstance(TestSupport.app())
                    .getStampIssueDao().findById(id));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return issue[0];
    }

    /**
     * The title also serves as the id. updated and lastView set the highlight state that the
     * highlighting test checks.
     */
    private static StampIssue issue(String title, long updated, long lastView) {
        StampIssue issue = new StampIssue();
        issue.setIssueId(title);
        issue.setCountryCode("NZ");
        issue.setTitle(title);
        issue.setContentStatusName("PUBLISHED");
        issue.setIssueDate(System.currentTimeMillis());
        issue.setTimeCreated(1);
        issue.setTimeUpdated(updated);
        issue.setLastUpdate("Changed text");
        issue.setTimeLastView(lastView);
        return issue;
    }
}
