/*
 * Lists stamp designers, filtered by the country picked in a spinner and sorted by the criterion
 * picked from the options menu. Taps go to the host activity through OnDesignerSelectedListener.
 * Loader 1 reads the designer list and loader 2, started by swipe-to-refresh, fetches updates;
 * both deliver a SearchResult to onLoadFinished, which replaces, sorts and refilters the
 * designers. After the first finished load, loader 3 downloads missing designer photos. designers
 * holds the full sorted list, filteredDesigners backs the adapter, and designerIds keeps each id
 * at the same position so photo-download broadcasts can refresh a single row.
 */
package com.alnelix.stampstory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.DesignerListLoader;
import com.alnelix.stampstory.download.DesignerPhotoDownloader;
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.download.StampUpdateLoader;
import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.util.SortCriterion;
import com.alnelix.stampstory.ui.adapter.DesignerListAdapter;
import com.alnelix.stampstory.spinner.SpinnerBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment to show a list of stamp designers and allow selection of a designer to see details
 */
public class DesignerListFragment extends BaseFragment
        implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<SearchResult>,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

    private Context context = null;
    private OnDesignerSelectedListener listener = null;
    private DesignerListAdapter adapter = null;
    /**
     * Full list in the current sort order. It is replaced only by a successful, non-empty load
     * result.
     */
    private List<StampDesignerBo> designers = new ArrayList<>();
    /**
     * The same list object the adapter was given, so it is always cleared and refilled in place
     * rather than reassigned (except in clearReferences).
     */
    private List<StampDesignerBo> filteredDesigners = new LinkedList<>();
    /**
     * Runs parallel to filteredDesigners, so an id's index is its adapter row.
     */
    private List<String> designerIds = new LinkedList<>();
    private ProgressBar progressBar = null;
    private TextView emptyView = null;
    private Spinner countrySpinner = null;
    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefresh = null;
    /**
     * Null means all countries.
     */
    private CountryInfo selectedCountry = null;
    private SortCriterion sortOrder = SortCriterion.LATEST_DESIGN;
    private List<SortCriterion> sortOptions = null;
    private int loaderId = 0;
    /**
     * False from onCreate until the first onLoadFinished, so the photo download starts once per
     * creation.
     */
    private boolean loaded = false;

    public static DesignerListFragment newInstance() {
        return new DesignerListFragment();
    }

    /**
     * Rebuilds the filtered list in the existing order of designers, so callers sort first. A
     * designer passes a country filter when its issue-count map has an entry under the selected
     * ISO code, whatever the count. Needs adapter and emptyView, so it only works after
     * onCreateView.
     */
    private void filterDesigners() {
        filteredDesigners.clear();
        designerIds.clear();
        boolean wantAll = (selectedCountry == null);
        if (wantAll) {
            filteredDesigners.addAll(designers);
            for (StampDesignerBo designer : filteredDesigners) {
                designerIds.add(designer.getDesignerId());
            }
        } else {
            for (StampDesignerBo designer : designers) {
                Integer countryIssueCount
                        = designer.getIssueCountryCountMap().get(selectedCountry.getIsoCountryCode());
                if (wantAll || countryIssueCount != null) {
                    filteredDesigners.add(designer);
                    designerIds.add(designer.getDesignerId());
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(filteredDesigners.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void sortDesigners() {
        // An empty list has nothing to sort.
        if (designers.isEmpty()) return;

        // Sorts designers in place. A criterion matching none of these branches leaves the order
        // unchanged.
        if (sortOrder == SortCriterion.LATEST_DESIGN) {
            Collections.sort(designers, new StampDesignerBo.LatestDesignDescComparator());
        } else if (sortOrder == SortCriterion.FIRST_NAME) {
            Collections.sort(designers, new StampDesignerBo.FirstNameAscComparator());
        } else if (sortOrder == SortCriterion.LAST_NAME) {
            Collections.sort(designers, new StampDesignerBo.LastNameAscComparator());
        } else if (sortOrder == SortCriterion.RECENT_DESIGN_COUNT) {
            Collections.sort(designers, new StampDesignerBo.RecentDesignCountDescComparator());
        }
    }

    /**
     * Dialog with a single OK button that does nothing beyond closing it.
     */
    private AlertDialog buildErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title).setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });
        return builder.create();
    }

    /**
     * The broadcast's key is a designer id. The row is redrawn only when that designer is
     * currently listed and the entry carries no note.
     */
    private void handleDownloadMessage(Intent intent) {
        ParcelableEntry msg = intent.getParcelableExtra("FILE_DOWNLOAD_MSG");
        String designerId = msg.getKey();
        int index = designerIds.indexOf(designerId);
        if (index != -1) {
            if (msg.getNote() == null) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so download messages are handled only
     * while the fragment is resumed.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadMessage(intent);
        }
    };

    @Override
    public Loader<SearchResult> onCreateLoader(int loaderId, Bundle bundle) {
        // Loader 1 reads the designer list. Any other id, which is 2 from onRefresh, gets an
        // update loader for designer content.
        this.loaderId = loaderId;
        if (loaderId == 1) {
            return new DesignerListLoader(context);
        }
        return new StampUpdateLoader(context, StampUpdateLoader.ContentType.STAMP_DESIGNER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_designer_list, vg, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (TextView) view.findViewById(R.id.emptylist_view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView.setVisibility(filteredDesigners.size() > 0 ? View.GONE : View.VISIBLE);

        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        // The adapter shares filteredDesigners directly, so filterDesigners only has to notify it.
        adapter = new DesignerListAdapter(filteredDesigners, listener);
        recyclerView.setAdapter(adapter);

        countrySpinner = SpinnerBinder.countrySpinner(context, view, R.id.country_filter_spinner);
        countrySpinner.setOnItemSelectedListener(this);
        // The saved value is the ISO code of the last country filter. The spinner position is the
        // enum ordinal plus one, so ordinal 0 selects position 1. The local variable shadows the
        // field, so the field changes only when onItemSelected handles the new selection.
        String selectedCountryCode = AppSettings.getString("designer-last-country-filter");
        if (selectedCountryCode != null) {
            CountryInfo selectedCountry = CountryInfo.getEnum(selectedCountryCode);
            countrySpinner.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
            countrySpinner.setSelection(selectedCountry.ordinal() + 1);
        }
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDesignerSelectedListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnDesignerSelectedListener) {
            listener = (OnDesignerSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The order of this list is the order of the sort dialog's choices, and onClick maps a
        // choice index back through it.
        if (sortOptions == null) {
            sortOptions = new ArrayList<>();
            sortOptions.add(SortCriterion.LATEST_DESIGN);
            sortOptions.add(SortCriterion.FIRST_NAME);
            sortOptions.add(SortCriterion.LAST_NAME);
            sortOptions.add(SortCriterion.RECENT_DESIGN_COUNT);
        }
        setHasOptionsMenu(true);
        // Reset so that the first load finishing after this creation starts the photo download.
        loaded = false;
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onLoaderReset(Loader<SearchResult> loader) {
        adapter.clear();
    }

    @Override
    public void onLoadFinished(Loader<SearchResult> loader, SearchResult searchResult) {
        // Destroying the finished loader makes the next initLoader with the same id create a new
        // loader rather than hand back the old result. Each refresh therefore fetches again.
        int loaderId = loader.getId();
        getLoaderManager().destroyLoader(loaderId);
        // A null query marks success. Otherwise the query text is the message shown in the toast.
        boolean success = (searchResult.getQuery() == null);
        if (success) {
            // A successful but empty result keeps the previously shown designers.
            if (!searchResult.getDesigners().isEmpty()) {
                designers.clear();
                designers.addAll(searchResult.getDesigners());
                sortDesigners();
            }
        } else {
            Toast.makeText(context, searchResult.getQuery(), Toast.LENGTH_LONG).show();
        }
        // Refilters even after a failure, so the list and empty view match the current data.
        filterDesigners();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (emptyView != null && filteredDesigners.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
        if (!loaded) {
            getLoaderManager().initLoader(3, null, loaderCallbacks);
        }
        // After a successful refresh, a dialog about the slower initial download appears when the
        // stored last and first sync times are equal.
        if (loaderId == 2 && success) {
            Date lastSyncTime =  AppSettings.getDate("last-sync-time");
            Date firstSyncTime =  AppSettings.getDate("first-sync-time");
            if (lastSyncTime.getTime() == firstSyncTime.getTime()) {
                buildErrorDialog(getString(R.string.label_initial_download),
                        getString(R.string.msg_slower_initial_download)).show();
            }
        }
        loaded = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.options_designer_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.opt_sort) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.action_sort);
            // Choices follow sortOptions order with the current criterion pre-checked. This
            // fragment's onClick receives the pick.
            String[] choices = new String[sortOptions.size()];
            for (int pos = 0; pos < sortOptions.size(); pos++) {
                choices[pos] = sortOptions.get(pos).toString();
            }
            builder.setSingleChoiceItems(choices, sortOptions.indexOf(sortOrder), this);
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void clearReferences() {
        context = null;
        listener = null;
        adapter = null;
        designers = null;
        filteredDesigners = null;
        designerIds = null;
        progressBar = null;
        emptyView = null;
        countrySpinner = null;
        recyclerView = null;
        swipeRefresh = null;
        selectedCountry = null;
        // Resets to the default criterion rather than null.
        sortOrder = SortCriterion.LATEST_DESIGN;
        sortOptions = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("FILE_DOWNLOAD_TASK");
        filter.addCategory("CAT_DESIGNER_PHOTO");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Each refresh starts loader 2 afresh, because onLoadFinished destroyed the previous one.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichChoice) {
        // whichChoice indexes sortOptions. A new criterion re-sorts, refilters and scrolls back to
        // the top; picking the current one only closes the dialog.
        SortCriterion newSortOrder = sortOptions.get(whichChoice);
        if (sortOrder != newSortOrder) {
            sortOrder = newSortOrder;
            sortDesigners();
            filterDesigners();
            recyclerView.scrollToPosition(0);
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing changes when the pick matches the current filter, either all countries again or
        // the same country. Otherwise the filter, the highlighted background and the saved code
        // are updated, storing null for all countries, and the list is refiltered and scrolled to
        // the top.
        boolean hasChanged = false;
        Object selectedItem = countrySpinner.getSelectedItem();
        boolean newSelectionIsAll = selectedItem.equals(SpinnerBinder.allCountries);
        if (newSelectionIsAll && selectedCountry == null) {
            // Do nothing
        } else if (selectedItem.equals(selectedCountry)) {
            // Do nothing
        } else {
            String selectedCountryCode = null;
            if (newSelectionIsAll) {
                selectedCountry = null;
                countrySpinner.setBackground(getResources().getDrawable(R.drawable.filter_background));
            } else {
                selectedCountry = (CountryInfo) selectedItem;
                countrySpinner.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
                selectedCountryCode = selectedCountry.getIsoCountryCode();
            }
            AppSettings.putString("designer-last-country-filter", selectedCountryCode);
            hasChanged = true;
        }
        if (hasChanged) {
            filterDesigners();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }

    /**
     * Callbacks for loader 3. The downloader gets only designers whose photo filename is set but
     * not yet on disk.
     */
    private LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @Override
        public Loader<Void> onCreateLoader(int loaderId, Bundle bundle) {
            if (loaderId == 3) {
                List<StampDesignerBo> designersWithNoPhotos = new ArrayList<>();
                for (StampDesignerBo designer : designers) {
                    String photoFilename = designer.getPhotoFilename();
                    if (!TextUtils.isEmpty(photoFilename)
                            && !ImageFileUtils.exists(photoFilename)) {
                        designersWithNoPhotos.add(designer);
                    }
                }
                return new DesignerPhotoDownloader(context, designersWithNoPhotos);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void nothing) {
            // Destroying the finished downloader stops it from being delivered or run again.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
            // Nothing to do
        }
    };

    /**
     * Implemented by the host activity and passed to the adapter to report the tapped designer.
     */
    public interface OnDesignerSelectedListener {
        void onDesignerSelected(StampDesignerBo designer);
    }
}
