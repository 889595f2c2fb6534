/*
 * Robolectric tests of the designer list and designer detail, run against the test server that
 * TestSupport starts. setUp builds MainActivity, opens the designer list from the options menu,
 * triggers its refresh and waits for three rows, so every test starts from the synced list. The
 * helpers find the fragment in the container, read row names, drive the sort dialog, pick child
 * fragments of the shown fragment and open a detail by name. Loading runs off the main thread, so
 * each check of new content polls through TestSupport.waitFor. tearDown destroys the activity
 * before resetting TestSupport.
 */
package com.alnelix.stampstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.fragment.DesignerBiographyFragment;
import com.alnelix.stampstory.fragment.DesignerDetailFragment;
import com.alnelix.stampstory.fragment.DesignerListFragment;
import com.alnelix.stampstory.fragment.ProductListFragment;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.entity.StampProduct;
import com.alnelix.stampstory.model.enums.CountryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The tall-screen qualifier matters because names and the row counts read only the RecyclerView's
 * attached children, so every row must fit on screen to be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DesignerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // setup drives the activity through create, start and resume, so MainActivity has already
        // added its issue list before the menu click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The refresh call on the next line starts the sync directly, without a swipe gesture. The
        // test then waits for the three rows the later assertions rely on.
        list = openDesignerList();
        ((DesignerListFragment) shown()).onRefresh();
        TestSupport.waitFor("the sync", () -> list.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy are called in lifecycle order before TestSupport.reset.
        controller.pause().stop().destroy();
        TestSupport.reset();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView openDesignerList() throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.opt_designers);
        // The fragment type alone can match before loading ends. The progress bar reaching GONE
        // marks the end of the list fragment's load.
        TestSupport.waitFor("the designer list", () -> shown() instanceof DesignerListFragment
                && shown().getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return shown().getView().findViewById(R.id.list);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name));
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * choice is the row position in the sort dialog and is passed as both position and id.
     * expected is the complete order, so any row out of place keeps the wait from succeeding.
     */
    private void sortBy(int choice, String... expected) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.opt_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        TestSupport.waitFor("sorted rows", () -> names(list).equals(Arrays.asList(expected)));
    }

    private <T extends Fragment> T child(Class<T> type) {
        // Returns the first child fragment of the shown fragment that has the given type, or null
        // while none is attached.
        return type.cast(shown().getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null));
    }

    private void openDetail(String name) throws InterruptedException {
        // indexOf gives -1 for a name that is not on screen. getChildAt(-1) then returns null, and
        // the click throws instead of opening a detail.
        list.getChildAt(names(list).indexOf(name)).performClick();
        // The detail counts as ready once its child fragment manager holds two fragments, the
        // biography and the designs list that child looks up.
        TestSupport.waitFor("the designer detail", () -> shown() instanceof DesignerDetailFragment
                && shown().getChildFragmentManager().getFragments().size() == 2);
    }

    /** Job 7: the designer list syncs with photos first, sorts four ways and keeps its country filter. */
    @Test
    public void designerListSyncsSortsAndFilters() throws Exception {
        // getNextStartedService returns the first service intent started during setUp. Its
        // category set must be exactly CAT_DESIGNER_PHOTO.
        assertEquals(Set.of("CAT_DESIGNER_PHOTO"), shadowOf(TestSupport.app()).getNextStartedService().getCategories());
        // The order before any sort choice is made.
        assertEquals(Arrays.asList("Mr Rawiri Ngata", "Ms Anna Lee", "Ka Man Chan"), names(list));
        // Choices 1, 2 and 3 each reorder the same three designers. Each is checked against the
        // full order, so a tie broken differently fails.
        sortBy(1, "Ms Anna Lee", "Ka Man Chan", "Mr Rawiri Ngata");
        sortBy(2, "Ka Man Chan", "Ms Anna Lee", "Mr Rawiri Ngata");
        sortBy(3, "Ms Anna Lee", "Mr Rawiri Ngata", "Ka Man Chan");

        ((Spinner) activity.findViewById(R.id.country_filter_spinner)).setSelection(CountryInfo.MACAO.ordinal() + 1);
        // The spinner position is the enum ordinal plus one because position zero comes before the
        // constants. Choosing Macao leaves one designer, and the choice is saved as the two-letter
        // code MO.
        TestSupport.waitFor("filtered rows", () -> names(list).equals(Arrays.asList("Ms Anna Lee")));
        assertEquals("MO", AppSettings.getString("designer-last-country-filter"));
        // Switching to the issue list and back builds a new designer list fragment. That fragment
        // has to read the saved filter to show the single row again.
        shadowOf(activity).clickMenuItem(R.id.opt_issues);
        RecyclerView reopened = openDesignerList();
        TestSupport.waitFor("restored filter", () -> names(reopened).equals(Arrays.asList("Ms Anna Lee")));
    }

    /** Job 8: biography, and designs of the four types plus products of recent issues. */
    @Test
    public void designerDetailShowsBiographyAndDesigns() throws Exception {
        // Seeds an issue that names D001 as its second designer and gives it one product.
        // P-NZ-09-1 must then appear among that designer's designs, next to the products from the
        // synced data.
        StampIssue issue = new StampIssue();
        issue.setIssueId("NZ-2026-09");
        issue.setDesigner2Id("D001");
        issue.setContentStatusName("PUBLISHED");
        issue.setIssueDate(new GregorianCalendar(2026, 3, 1).getTimeInMillis());
        StampProduct product = new StampProduct();
        product.setProductId("P-NZ-09-1");
        product.setIssueId("NZ-2026-09");
        product.setProductTypeName("SINGLE_STAMP");
        product.setCurrencyCode("NZD");
        product.setImageFilename("product_nz_2026_09_1.png");
        AppDatabase db = AppDatabase.getInstance(TestSupport.app());
        // The writes run through TestSupport.inBackground because Room rejects main-thread queries
        // by default.
        TestSupport.inBackground(() -> {
            db.getStampIssueDao().insertAll(Arrays.asList(issue));
            db.getStampProductDao().insertAll(Arrays.asList(product));
        });
        // Running the queued services lets the photo download write designer_d001.png before the
        // detail opens.
        TestSupport.runStartedServices();
        TestSupport.waitFor("the photo file", () -> ImageFileUtils.exists("designer_d001.png"));

        openDetail("Ms Anna Lee");
        View bio = child(DesignerBiographyFragment.class).getView();
        assertEquals("Ms Anna Lee", text(bio, R.id.name));
        assertEquals("Anna Lee paints birds and festivals in gouache and has designed stamps since 2010.",
                text(bio, R.id.intro));
        assertEquals("Macao (1), Australia (1)", text(bio, R.id.issue_country_count));
        assertEquals("Latest design: May 5, 2026", text(bio, R.id.latest_design_date));
        ImageView photo = bio.findViewById(R.id.photo);
        // The photo is set asynchronously after the detail opens, so the test polls for a
        // drawable.
        TestSupport.waitFor("the photo", () -> photo.getDrawable() != null);

        ProductListFragment designs = child(ProductListFragment.class);
        // The designs are read from the fragment's arguments. The adapter count then confirms that
        // all five reached the list.
        List<StampProductBo> shown = designs.getArguments().getParcelableArrayList("STAMP_PRODUCT_LIST");
        assertEquals(Set.of("P-AU-01-1", "P-AU-01-SET", "P-MO-01-MS", "P-MO-01-1", "P-NZ-09-1"),
                shown.stream().map(StampProductBo::getProductId).collect(Collectors.toSet()));
        assertEquals(5, ((RecyclerView) designs.getView().findViewById(R.id.list)).getAdapter().getItemCount());

        // Back pops the detail. The list is looked up again because the restored list fragment has
        // a new RecyclerView.
        activity.onBackPressed();
        list = activity.findViewById(R.id.list);
        TestSupport.waitFor("the list again", () -> list.getChildCount() == 3);
        openDetail("Ka Man Chan");
        // A designer without an introduction shows msg_no_introduction in the intro field.
        assertEquals(activity.getString(R.string.msg_no_introduction),
                text(child(DesignerBiographyFragment.class).getView(), R.id.intro));
    }

    /** The detail comes back whole when the activity is recreated, and leaving it before its designs arrive is safe. */
    @Test
    public void designerDetailSurvivesRecreateAndEarlyBack() throws Exception {
        openDetail("Ms Anna Lee");
        // recreate rebuilds the activity and controller.get returns the new instance, so activity
        // must be reassigned before shown and child are used.
        controller.recreate();
        activity = controller.get();
        TestSupport.waitFor("the recreated detail", () -> shown() instanceof DesignerDetailFragment
                && child(DesignerBiographyFragment.class) != null && child(DesignerBiographyFragment.class).getView() != null);
        assertEquals("Ms Anna Lee", text(child(DesignerBiographyFragment.class).getView(), R.id.name));
        // After recreation the action bar title is again the designer's name.
        assertEquals("Ms Anna Lee", activity.getSupportActionBar().getTitle());

        activity.onBackPressed();
        list = activity.findViewById(R.id.list);
        TestSupport.waitFor("the list again", () -> list.getChildCount() == 3);
        // Clicks a designer and goes back before the detail's designs can load. The list must come
        // back without failing.
        list.getChildAt(names(list).indexOf("Ka Man Chan")).performClick();
        // Commits the detail transaction now, so the Back press below pops the detail rather than
        // acting on the list.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        assertTrue(shown() instanceof DesignerListFragment);
    }
}
