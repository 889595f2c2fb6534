/*
 * Shows stamp issues in a list that the user can filter and sort, filled by loaders. Loader 1
 * (IssueListLoader) or loader 2 (StampUpdateLoader, started by a swipe refresh) hands a
 * SearchResult to onLoadFinished. That method replaces the full issue list, sorts it and rebuilds
 * the visible subset in applyFilters. The adapter holds the visibleIssues list object itself, so
 * changes only need notify calls. After the first finished load, loader 3 downloads images missing
 * on disk. A local broadcast receiver, registered between onResume and onPause, refreshes single
 * rows as downloads report back.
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
import com.alnelix.stampstory.download.ImageFileUtils;
import com.alnelix.stampstory.download.IssueImageDownloader;
import com.alnelix.stampstory.download.IssueListLoader;
import com.alnelix.stampstory.download.StampUpdateLoader;
import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.enums.CountryInfo;
import com.alnelix.stampstory.model.enums.StampTheme;
import com.alnelix.stampstory.notification.NotificationAction;
import com.alnelix.stampstory.util.SortCriterion;
import com.alnelix.stampstory.ui.adapter.IssueListAdapter;
import com.alnelix.stampstory.spinner.SpinnerBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A fragment showing a list of stamp issues.
 *
 * Activities containing this fragment must implement the {@link OnStampIssueSelectedListener} interface.
 */
public class StampIssueListFragment extends BaseFragment
		implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<SearchResult>,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

	/**
	 * Set in onAttach and used for loaders, spinners, dialogs and toasts.
	 */
	private Context context = null;

	private OnStampIssueSelectedListener listener = null;
	private IssueListAdapter adapter = null;
	/**
	 * Full loaded list in the current sort order; applyFilters derives visibleIssues from it.
	 */
	private List<StampIssueBo> issues = new ArrayList<StampIssueBo>();
	/**
	 * Handed to the adapter by reference, so applyFilters clears and refills it in place and never
	 * replaces the object.
	 */
	private List<StampIssueBo> visibleIssues = new LinkedList<StampIssueBo>();
	/**
	 * Kept parallel to visibleIssues, one id per row at the same index, so a download broadcast's
	 * issue id maps to an adapter position.
	 */
	private List<String> visibleIssueIds = new LinkedList<String>();

	private ProgressBar progressBar = null;
	private TextView emptyView = null;
	private Spinner countryFilter = null;
	private Spinner themeFilter = null;
	private RecyclerView recyclerView = null;
	private SwipeRefreshLayout swipeRefresh = null;
	private SwipeRefreshLayout.OnRefreshListener refreshListener = null;

	/**
	 * Null means no filter on that dimension, matching the spinner's "all" entry.
	 */
	private CountryInfo selectedCountry = null;
	private StampTheme selectedTheme = null;
	private SortCriterion sortOrder = SortCriterion.DATE_UPDATED;
	private List<SortCriterion> sortOrders = null;

	/**
	 * Records the id of the last loader created in onCreateLoader; onLoadFinished uses its own
	 * local copy from the loader instead.
	 */
	private int loaderId = 0;
	/**
	 * Stays false until the first onLoadFinished completes and gates the one-time start of the
	 * image loader 3.
	 */
	private boolean initialLoadDone = false;
	/**
	 * Set in onCreate for a SYNC_DATA notification and consumed once in onCreateView.
	 */
	private boolean refreshOnStart = false;

    /**
     * Method to get a new instance of the {@link StampIssueListFragment}
     *
     * @param actionName The notification action name.
     * @param actionUrl The notification action URL.
     *
     * @return A new instance of {@link StampIssueListFragment}
     */
    public static StampIssueListFragment newInstance(String actionName, String actionUrl) {
        StampIssueListFragment fragment = new StampIssueListFragment();
        Bundle args = new Bundle();
        // Null values are left out, so onCreate reads null and takes the no-action path.
        if(actionName != null) {
            args.putString("NOTIF_ACTION_NAME", actionName);
        }
        if(actionUrl != null) {
            args.putString("NOTIF_ACTION_URL", actionUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; otherwise attaching fails with a
		// RuntimeException.
		if (context instanceof OnStampIssueSelectedListener) {
			listener = (OnStampIssueSelectedListener) context;
            this.context = context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of this list fixes the positions in the sort dialog; onClick maps the tapped
		// index back through it.
		if(sortOrders == null) {
			sortOrders = new ArrayList<>();
			sortOrders.add(SortCriterion.DATE_UPDATED);
			sortOrders.add(SortCriterion.ISSUE_DATE);
		}
		setHasOptionsMenu(true);

		// Saved state wins over the arguments; newInstance always sets arguments, so the fallback
		// is non-null for fragments built through it.
		Bundle bundle = savedInstanceState;
		if(bundle == null) {
			bundle = getArguments();
		}
		String action = bundle.getString("NOTIF_ACTION_NAME");
		if(action != null) {
			// Removed after reading so this bundle yields the notification action only once.
			bundle.remove("NOTIF_ACTION_NAME");
		}

		initialLoadDone = false;
		// When fromName yields null, the local list loader 1 starts now; SYNC_DATA defers a remote
		// update to onCreateView; any other action starts no loader here.
		NotificationAction notifAction = NotificationAction.fromName(action);
		if(notifAction == null) {
			getLoaderManager().initLoader(1, null, this);
		} else if(notifAction == NotificationAction.SYNC_DATA) {
			// Refresh is called in onCreateView()
			refreshOnStart = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stampissue_list, container, false);

		// Set the adapter
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		emptyView = (TextView) view.findViewById(R.id.emptylist_view);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

		// The view can be rebuilt while issues are already loaded, so the empty label follows the
		// current visible list.
		if(visibleIssues.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		adapter = new IssueListAdapter(visibleIssues, listener);
		recyclerView.setAdapter(adapter);

		countryFilter = SpinnerBinder.countrySpinner(context, view, R.id.country_filter_spinner);
		countryFilter.setOnItemSelectedListener(this);
		String lastCountry = AppSettings.getString("issue-last-country-filter");
		if(lastCountry != null) {
			CountryInfo country = CountryInfo.getEnum(lastCountry);
			countryFilter.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
			// The +1 offset assumes position 0 is the all-countries entry and the countries follow
			// in enum order, e.g. ordinal 2 selects position 3; the resulting onItemSelected call
			// sets selectedCountry and filters.
			countryFilter.setSelection(country.ordinal()+1);
		}

		themeFilter = SpinnerBinder.themeSpinner(context, view, R.id.theme_filter_spinner);
		themeFilter.setOnItemSelectedListener(this);
		if(!themeFilter.getSelectedItem().equals(SpinnerBinder.allThemes)) {
			themeFilter.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
		}
		String lastTheme = AppSettings.getString("issue-last-theme-filter");
		if(lastTheme != null) {
			StampTheme theme = StampTheme.getEnumSafe(lastTheme);
			themeFilter.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
			// Same +1 offset as the country spinner, with theme position 0 as the all-themes
			// entry.
			themeFilter.setSelection(theme.ordinal()+1);
		}

		swipeRefresh.setOnRefreshListener(this);
		if(refreshOnStart) {
			refreshListener = this;
			// Posted to run after view creation returns; it shows the refresh indicator and starts
			// loader 2 through onRefresh.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
					refreshListener.onRefresh();
				}
			});
			refreshOnStart = false;
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.options_stampissue_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
			case R.id.opt_sort:
				// Create an AlertDialog with a RadioButton list for selecting the sort order.
				AlertDialog.Builder alertBldr = new AlertDialog.Builder(context);
				alertBldr.setTitle(R.string.action_sort);
				String[] captions = new String[sortOrders.size()];
				for(int i = 0; i < sortOrders.size(); i++) {
					captions[i] = sortOrders.get(i).toString();
				}
				// Preselects the current order's index; the fragment receives the choice in
				// onClick.
				alertBldr.setSingleChoiceItems(captions, sortOrders.indexOf(sortOrder), this);
				AlertDialog dialog = alertBldr.create();
				dialog.show();
				return true;
		}
	}
    @Override
	public void onLoaderReset(Loader<SearchResult> loader) {
        // Clear the list data
		adapter.clear();
    }
	@Override
	public void onLoadFinished(Loader<SearchResult> loader, SearchResult result) {
		// A non-null query marks a failed load and carries the message shown in the toast.
		boolean noError = (result.getQuery() == null);
		int loaderId = loader.getId();
		// Destroyed at once so the next initLoader with the same id builds a new loader instead of
		// redelivering this cached result.
		getLoaderManager().destroyLoader(loaderId);
		if(noError) {
			// A successful but empty result keeps the issues already shown.
			if(!result.getIssues().isEmpty()) {
				issues.clear();
				issues.addAll(result.getIssues());
				sortIssues();
			}
		} else {
			// Display the error message.
			Toast.makeText(context, result.getQuery(), Toast.LENGTH_LONG).show();
			// If this load was unsuccessful and there are no currently loaded issues, load the default (remote) list.
			if((loaderId == 2) && (issues.size() == 0)) {
				// A failed refresh with nothing loaded falls back to loader 1 and returns early;
				// filtering, the indicator and image loading wait for that load's own
				// onLoadFinished, with initialLoadDone still false.
				getLoaderManager().initLoader(1, null, this);
				return;
			}
		}
		applyFilters();
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if(emptyView != null && visibleIssues.size() > 0) {
			emptyView.setVisibility(View.GONE);
		}
		swipeRefresh.setRefreshing(false);

		// The missing image downloads should only be started after the initial load completes.
		if(!initialLoadDone) {
			// Started only on the first finished load since onCreate; it scans the issues loaded
			// at that moment.
			getLoaderManager().initLoader(3, null, missingImageLoaderCallbacks);
		}

		// Show an alert message in case the load takes a long time: first-time user experience.
		if(loaderId == 2 && noError) {
			long firstSyncTime = AppSettings.getDate("first-sync-time").getTime();
			long lastSyncTime = AppSettings.getDate("last-sync-time").getTime();
			// Equal first and last sync times are treated as this refresh being the first sync, so
			// the note about a slower initial download is shown.
			if(lastSyncTime == firstSyncTime) {
				AlertDialog msgDialog = createInfoDialog(
						getString(R.string.label_initial_download),
						getString(R.string.msg_slower_initial_download));
				msgDialog.show();
			}
		}
		initialLoadDone = true;
	}

	@Override
	public void onRefresh() {
		// Because onLoadFinished destroys loader 2, each pull creates a new update; a pull while
		// one is still running reuses the running loader.
		getLoaderManager().initLoader(2, null, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index of the tapped item, in sortOrders order.
		SortCriterion newSortOrder = sortOrders.get(which);
		// Only a changed order re-sorts, copies the new order into the visible list and scrolls to
		// the top.
		if(sortOrder != newSortOrder) {
			sortOrder = newSortOrder;
			sortIssues();
			applyFilters();
			recyclerView.scrollToPosition(0);
		}
		dialog.dismiss();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		boolean filtered = false;
		// Both spinners share this callback; the parent's id tells them apart.
		if(parent.getId() == R.id.country_filter_spinner) {
			Object selected = countryFilter.getSelectedItem();
			boolean allSelected = selected.equals(SpinnerBinder.allCountries);
			// Skips choosing "all" when no filter is set and reselecting the current value.
			// Example: the restored selection from onCreateView arrives while selectedCountry is
			// null, so the filter is set, saved again and applied.
			if(!(allSelected && selectedCountry == null) && !selected.equals(selectedCountry)) {
				filtered = true;
				if(!allSelected) {
					selectedCountry = (CountryInfo)selected;
					countryFilter.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
					// Stored as the ISO code, which onCreateView reads back through
					// CountryInfo.getEnum.
					AppSettings.putString("issue-last-country-filter", selectedCountry.getIsoCountryCode());
				} else {
					selectedCountry = null;
					countryFilter.setBackground(getResources().getDrawable(R.drawable.filter_background));
					AppSettings.putString("issue-last-country-filter", (String)null);
				}
			}
		} else if(parent.getId() == R.id.theme_filter_spinner) {
			Object selected = themeFilter.getSelectedItem();
			boolean allSelected = selected.equals(SpinnerBinder.allThemes);
			if(!(allSelected && selectedTheme == null) && !selected.equals(selectedTheme)) {
				filtered = true;
				if(!allSelected) {
					selectedTheme = (StampTheme)selected;
					themeFilter.setBackground(getResources().getDrawable(R.drawable.filter_background_highlighted));
					// Stored by enum name, which onCreateView reads back through getEnumSafe.
					AppSettings.putString("issue-last-theme-filter", selectedTheme.name());
				} else {
					selectedTheme = null;
					themeFilter.setBackground(getResources().getDrawable(R.drawable.filter_background));
					AppSettings.putString("issue-last-theme-filter", (String)null);
				}
			}
		}
		if(filtered) {
			applyFilters();
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// Do nothing
	}

	@Override
	public Loader<SearchResult> onCreateLoader(int id, Bundle args) {
    	// Id 1 is the local list, id 2 the remote update, and any other id gets null; loader 3 has
    	// its own callbacks.
    	loaderId = id;
		if(id == 1) {
			return new IssueListLoader(context);
		} else if(id == 2) {
			return new StampUpdateLoader(context, StampUpdateLoader.ContentType.STAMP_ISSUE);
		}
		return null;
	}


    @Override
    void clearReferences() {
        // After this call every list and view field is null, so no list, loader or broadcast
        // callback may run on this instance afterwards.
        context = null;

		listener = null;
		adapter = null;
		issues = null;
		visibleIssues = null;
		visibleIssueIds = null;

		progressBar = null;
		emptyView = null;
		countryFilter = null;
		themeFilter = null;
        recyclerView = null;
		swipeRefresh = null;
		refreshListener = null;

		selectedCountry = null;
		selectedTheme = null;
		sortOrder = SortCriterion.DATE_UPDATED;
		sortOrders = null;

		System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only image download broadcasts of this action and category arrive, and only while the
        // fragment is resumed, because onPause unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter("FILE_DOWNLOAD_TASK");
        intentFilter.addCategory("CAT_ISSUE_IMAGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
        		downloadReceiver,
        		intentFilter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        super.onPause();
    }



    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDownloadMessage(intent);
        }
     };
    private LoaderManager.LoaderCallbacks<Void> missingImageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @Override
        public Loader<Void> onCreateLoader(int id, Bundle args) {
            IssueImageDownloader loader = null;
            if(id == 3) {
            	// Collects issues with a non-empty image filename whose file does not exist on
            	// disk, taken from issues as they stand when the loader is created.
            	List<StampIssueBo> imageList = new ArrayList<>();
				// Search for missing images in the currently loaded issues
            	for(StampIssueBo issue : issues) {
					String filename = issue.getImageFilename();
					if(!TextUtils.isEmpty(filename) && !ImageFileUtils.exists(filename)) {
						imageList.add(issue);
					}
				}
                loader = new IssueImageDownloader(context, imageList);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
        }

        // Destroying the finished loader lets a later initLoader(3) scan and download again.
        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
            // Destroy the loader once the downloads have finished.
            getLoaderManager().destroyLoader(loader.getId());
        }
    };

	/**
	 * With no filters every issue is copied. Otherwise an issue needs the exact selected country
	 * and a theme accepted by matchSelectedTheme; e.g. with only a country set, issues of other
	 * countries are skipped whatever their themes.
	 */
	private void applyFilters() {
        visibleIssues.clear();
        visibleIssueIds.clear();
        boolean noCountryFilter = (selectedCountry == null);
        boolean noThemeFilter = (selectedTheme == null);
        if(noCountryFilter && noThemeFilter) {
            visibleIssues.addAll(issues);
            for(StampIssueBo issue : visibleIssues) {
                visibleIssueIds.add(issue.getIssueId());
            }
        } else {
			for(StampIssueBo issue : issues) {
				if(!noCountryFilter && issue.getCountry() != selectedCountry) {
					continue;
				}
				if(!noThemeFilter && !StampIssueBo.matchSelectedTheme(issue.getStampThemes(), selectedTheme)) {
					continue;
				}
				visibleIssues.add(issue);
				visibleIssueIds.add(issue.getIssueId());
			}
        }
		// The whole contents were replaced, so a full data-set notification is used rather than
		// per-item ones.
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(visibleIssues.size() > 0 ? View.GONE : View.VISIBLE);
    }
	private void sortIssues() {
		// Uses the comparator that matches sortOrder; an empty list or any other criterion leaves
		// the order unchanged.
		if(issues.isEmpty()) return;
		if(sortOrder == SortCriterion.DATE_UPDATED) {
			Collections.sort(issues, new StampIssueBo.DateUpdatedDescComparator());
        } else if(sortOrder == SortCriterion.ISSUE_DATE) {
			Collections.sort(issues, new StampIssueBo.IssueDateDescComparator());
        }
    }
	/**
	 * The OK button's listener is empty; the button click only closes the dialog.
	 */
	private AlertDialog createInfoDialog(String title, String message) {
		AlertDialog.Builder msgDialogBuilder = new AlertDialog.Builder(getActivity());
		msgDialogBuilder.setMessage(message);
		msgDialogBuilder.setTitle(title);
		msgDialogBuilder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return msgDialogBuilder.create();
	}
    /**
     * The entry key is the issue id. A row is refreshed only when the issue is visible and the
     * entry's note is null; entries with a note cause no refresh.
     */
    private void handleDownloadMessage(Intent intent) {
        ParcelableEntry entry = intent.getParcelableExtra("FILE_DOWNLOAD_MSG");
		String issueId = entry.getKey();
		int listIdx = visibleIssueIds.indexOf(issueId);
        if(listIdx != -1) {
            if(entry.getNote() == null) {
                adapter.notifyItemChanged(listIdx);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that activity.
     *
     */
     public interface OnStampIssueSelectedListener {
        /**
         * Called when a stamp issue is selected.
         * @param stampIssue The selected stamp issue.
         */
        void onIssueSelected(StampIssueBo stampIssue);
     }
}
