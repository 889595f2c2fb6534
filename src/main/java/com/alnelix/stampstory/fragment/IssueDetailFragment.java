/*
 * Shows one stamp issue as two tabs, an overview with its designers and a list of its products,
 * and opens a fullscreen gallery when a product with an image is clicked. Products (loader 2) are
 * loaded only when the issue arrives without them; designers (loader 4) are always loaded. The
 * flags viewCreated, productsLoaded and designersLoaded let whichever of onCreateView and the two
 * load callbacks finds the other two done build the pager. Loader 1 saves the issue, loader 3
 * downloads product images, and each callback destroys its loader once it has delivered.
 */
package com.alnelix.stampstory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.GalleryFullscreenActivity;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.download.DesignerListLoader;
import com.alnelix.stampstory.download.IssueSaver;
import com.alnelix.stampstory.download.ProductImageDownloader;
import com.alnelix.stampstory.download.StampProductLoader;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class IssueDetailFragment extends BaseFragment
								 implements ProductListFragment.OnProductClickListener {
	
    /**
     * Set in onAttach and used to build loaders and read tab titles; nulled in clearReferences.
     */
    private Context context = null;
	private StampIssueBo issue = null;
	/**
	 * Stays null unless the designer load returns a result with no query; setupViewPager then
	 * passes an empty list.
	 */
	private List<StampDesignerBo> designers = null;
	private ActionBar actionBar = null;
	private TabLayout tabLayout = null;
	private ViewPager viewPager = null;
	/**
	 * Set at the end of onCreateView, after its own pager check, so the load callbacks only build
	 * the pager once the views exist.
	 */
	boolean viewCreated = false;
	boolean productsLoaded = false;
	boolean designersLoaded = false;
	/**
	 * Set to true in both branches of onCreate, so onCreateView builds the pager only when both
	 * loads are already done.
	 */
	boolean needsFetch = false;

    public IssueDetailFragment() {
    }

    public static IssueDetailFragment newInstance(StampIssueBo stampIssue) {
    	IssueDetailFragment fragment = new IssueDetailFragment();
        Bundle args = new Bundle();
        // Same key that onCreate reads and onSaveInstanceState writes.
        args.putParcelable("STAMP_ISSUE", stampIssue);
        fragment.setArguments(args);
        return fragment;
    }

	private LoaderManager.LoaderCallbacks<List<StampProductBo>> productLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<List<StampProductBo>>() {
		
		@Override
		public Loader<List<StampProductBo>>
					onCreateLoader(int id, Bundle args) {
			StampProductLoader productLoader = new StampProductLoader(context);
			// Reads issue here, so onCreate must have set it before initLoader(2) runs.
			productLoader.setIssueId(issue.getIssueId());
			return productLoader;
		}

		@Override
		public void onLoaderReset(Loader<List<StampProductBo>> loader) {}

		@Override
		public void onLoadFinished(Loader<List<StampProductBo>> loader,
				                   List<StampProductBo> data) {
			Log.d("IssueDetailFragment", "onLoadFinished product loader");
			if (issue != null) {
				// Replaces rather than appends, so a repeated delivery does not duplicate
				// products.
				issue.clearProductList();
				issue.addProductList(data);
				// Started only after the list is filled, because loader 3's downloader takes
				// issue.getProductList() when it is created.
				getLoaderManager().initLoader(3, null, issueLoaderCallbacks); // download product images

				if (viewCreated && designersLoaded) setupViewPager();
			}
			// Destroys the finished loader so it is not kept by the loader manager.
			getLoaderManager().destroyLoader(loader.getId());
			productsLoaded = true;
		}
	};

	private LoaderManager.LoaderCallbacks<SearchResult> designerLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<SearchResult>() {
		
		@Override
		public Loader<SearchResult>
					onCreateLoader(int id, Bundle args) {
			// Collects only the non-empty designer ids, e.g. designer1 "a" and an empty designer2
			// give ["a"].
			List<String> designerIds = new ArrayList<String>();
            if (!TextUtils.isEmpty(issue.getDesigner1Id())) {
            	designerIds.add(issue.getDesigner1Id());
            }
            if (!TextUtils.isEmpty(issue.getDesigner2Id())) {
            	designerIds.add(issue.getDesigner2Id());
            }
			DesignerListLoader designerLoader = new DesignerListLoader(context);
			designerLoader.setDesignerIdFilter(designerIds);
			return designerLoader;
		}

		@Override
		public void onLoaderReset(Loader<SearchResult> loader) {}

		@Override
		public void onLoadFinished(Loader<SearchResult> loader,
								   SearchResult data) {
			Log.d("IssueDetailFragment", "onLoadFinished designer loader");
			// A result with a non-null query is ignored, leaving designers as it was.
			if (data.getQuery() == null) {
				designers = data.getDesigners();
			}

			if (viewCreated && productsLoaded) setupViewPager();

			getLoaderManager().destroyLoader(loader.getId());
			designersLoaded = true;
		}
	};

	private LoaderManager.LoaderCallbacks<Void> issueLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<Void>() {

        @Override
        public Loader<Void>
        onCreateLoader(int id, Bundle args) {
            // Ids 1 and 3 share these callbacks; any other id yields a null loader.
            switch(id) {
                case 1:
                    // Wraps the single issue in a list for the saver.
                    return new IssueSaver(context, Arrays.asList(issue));
                case 3:
                    return new ProductImageDownloader(context, issue.getProductList());
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {}

        @Override
        public void onLoadFinished(Loader<Void> loader, Void data) {
            getLoaderManager().destroyLoader(loader.getId());
        }
    };

	private void setupViewPager() {
		IssuePagerAdapter adapter = new IssuePagerAdapter(getChildFragmentManager());

		// Copies into a new ArrayList so that a null designers value still gives the overview an
		// empty list.
		ArrayList<StampDesignerBo> designerBos = new ArrayList<StampDesignerBo>();
		if (designers != null) {
			designerBos.addAll(designers);
		}
		// Tab order follows the order of addFragment: overview first, designs second.
		adapter.addFragment(StampIssueOverviewFragment.newInstance(issue, designerBos),
				        context.getString(R.string.title_overview));
		adapter.addFragment(ProductListFragment.newInstance(issue.getProductList()),
						context.getString(R.string.title_designs)); 

		viewPager.setAdapter(adapter);
		// Tab labels come from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stampissue_detail, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.issue_detail_tabs);

        // The pager is built here only if both loads finished before the view existed; if not,
        // the load callbacks build it.
        if (!needsFetch || (productsLoaded && designersLoaded)) {
        	setupViewPager();
        }

    	// Stamped before loader 1 starts, so the issue handed to IssueSaver carries the new view
    	// time.
    	issue.setTimeLastView(new Date().getTime());
    	getLoaderManager().initLoader(1, null, issueLoaderCallbacks);
    	viewCreated = true;

        return rootView;
    }

    @Override
	public void onAttach(Context context_) {
		super.onAttach(context_);
		context = context_;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes precedence over the arguments; both store the issue under
        // "STAMP_ISSUE".
        Bundle arguments = (savedInstanceState != null) ? savedInstanceState : getArguments();
        issue = arguments.getParcelable("STAMP_ISSUE");

        // The host activity must be an AppCompatActivity with a support action bar, or this cast
        // or the next call fails.
        actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(issue.getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        // Null and empty product lists are treated alike and both trigger a fetch.
        if (issue.getProductList() == null ||
            issue.getProductList().size() == 0) {
        	needsFetch = true;
        	getLoaderManager().initLoader(2, null, productLoaderCallbacks);
        	getLoaderManager().initLoader(4, null, designerLoaderCallbacks);
        } else {
        	// The products are given, so only the designers are loaded before the pager is built.
        	needsFetch = productsLoaded = true;
        	getLoaderManager().initLoader(4, null, designerLoaderCallbacks);
        }


        // Counts every creation of this fragment, including re-creation from saved state.
        AppSettings.incrementLong("issue-view-count");
        AppSettings.putDate("issue-last-view-time", new Date());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the issue together with any products loaded so far, so a restored fragment can
        // skip the product fetch.
        outState.putParcelable("STAMP_ISSUE", issue);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public void onProductClick(StampProductBo product) {
    	// Products without an image filename do nothing, matching ProductListFragment, which lists
    	// only products with one.
    	if (!TextUtils.isEmpty(product.getImageFilename())) {
    		Intent intent =
    				GalleryFullscreenActivity.createIntent(context,
    						issue.getProductList(),
    						issue.getProductList().indexOf(product), issue.getTitle());
        	startActivity(intent);
    	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        // The up button acts like the back button.
	        case android.R.id.home: getActivity().onBackPressed(); return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	void clearReferences() {
    	// Empties the issue's product list before the reference is dropped.
    	issue.clearProductList();
		context = null;
		issue = null;
		designers = null;
		actionBar = null;
		tabLayout = null;
		viewPager = null;
        System.gc();
	}

    @Override
	public void onDestroy() {
		// Clears the title and the up button set in onCreate(Bundle), before super.onDestroy() runs.
		actionBar.setTitle(null);
    	actionBar.setDisplayHomeAsUpEnabled(false);
		super.onDestroy();
	}

	/**
	 * Keeps fragments and titles as parallel lists, so index i of each belongs to the same tab.
	 */
	private class IssuePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public IssuePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The only way to add a page; it appends to both lists together so they stay the same
         * length.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
