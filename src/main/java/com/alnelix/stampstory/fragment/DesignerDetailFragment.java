/*
 * Shows a designer's detail screen as two tabs: a biography and a list of that designer's
 * products. onCreate restores the designer, sets the action bar title and starts loader 1, a
 * StampProductLoader for that designer. onLoadFinished keeps only the four design product types,
 * starts loader 2 to download their images, and builds the pager. The viewCreated and dataLoaded
 * flags let whichever of onCreateView and onLoadFinished runs second build the pager. Tapping a
 * product that has an image opens a fullscreen gallery over the whole designs list.
 */
package com.alnelix.stampstory.fragment;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.alnelix.stampstory.download.ProductImageDownloader;
import com.alnelix.stampstory.download.StampProductLoader;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.enums.StampProductType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment for detail screen of a designer, including biography and designs
 */
public class DesignerDetailFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<List<StampProductBo>>, ProductListFragment.OnProductClickListener {

    private Context context = null;
    private StampDesignerBo designer = null;
    /**
     * Filtered product list. It stays null until loader 1 finishes and is then reused across
     * loads.
     */
    private ArrayList<StampProductBo> designs = null;
    private ActionBar actionBar = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    /**
     * Set in onCreateView, so onLoadFinished knows viewPager and tabLayout exist.
     */
    boolean viewCreated = false;
    /**
     * Set in onLoadFinished once designs is filled, so onCreateView can build the pager at once.
     */
    boolean dataLoaded = false;

    public static DesignerDetailFragment newInstance(StampDesignerBo designer) {
        DesignerDetailFragment fragment = new DesignerDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("DESIGNER", designer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs designer, designs, viewPager and tabLayout to be set, which is why both flags guard
     * it. The child fragment manager nests the two tabs in this fragment, with biography at
     * position 0 and designs at position 1.
     */
    private void setupViewPager() {
        DetailPagerAdapter adapter = new DetailPagerAdapter(getChildFragmentManager());
        adapter.addFragment(DesignerBiographyFragment.newInstance(designer),
                context.getString(R.string.title_biography));
        adapter.addFragment(ProductListFragment.newInstance(designs),
                context.getString(R.string.title_designs));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public Loader<List<StampProductBo>> onCreateLoader(int loaderId, Bundle bundle) {
        StampProductLoader loader = new StampProductLoader(context);
        loader.setDesignerId(designer.getDesignerId());
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_designer_detail, vg, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.designer_detail_tabs);
        viewCreated = true;
        if (dataLoaded) {
            setupViewPager();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        bundle = (bundle != null) ? bundle : getArguments();
        designer = bundle.getParcelable("DESIGNER");
        // The host activity must be an AppCompatActivity with a support action bar. onDestroy
        // later undoes this title and the up arrow.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(designer.getName());
        actionBar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // The product load starts only when no designs list exists yet.
        if (designs == null) {
            getLoaderManager().initLoader(1, null, this);
        }
        // Each creation counts one designer view and records the time in the app settings.
        AppSettings.incrementLong("designer-view-count");
        AppSettings.putDate("designer-last-view-time", new Date());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DESIGNER", designer);
    }

    @Override
    public void onLoaderReset(Loader<List<StampProductBo>> loader) {
        // Nothing to do
    }

    @Override
    public void onLoadFinished(Loader<List<StampProductBo>> loader, List<StampProductBo> products) {
        Log.d("DesignerDetailFragment", "onLoadFinished");
        // designer is null once clearReferences has run, so a load that finishes after destruction
        // only destroys its loader.
        if (designer != null) {
            // Clearing instead of replacing keeps the same list object while a repeat load
            // replaces its contents rather than appending.
            if (designs == null) {
                designs = new ArrayList<>();
            } else {
                designs.clear();
            }
            // Only these four types count as designs, and a product with any other type or a null
            // type is dropped. For example, from a complete set, a miniature sheet and a product
            // without a type, the first two are kept.
            List<StampProductType> productTypes = new ArrayList<>();
            productTypes.add(StampProductType.STAMP_COMPLETE_SET);
            productTypes.add(StampProductType.SINGLE_STAMP);
            productTypes.add(StampProductType.MINIATURE_SHEET);
            productTypes.add(StampProductType.STAMP_BOOKLET);

            for (StampProductBo product : products) {
                StampProductType productType = product.getProductType();
                if (productType != null && productTypes.contains(productType)) {
                    designs.add(product);
                }
            }
            dataLoaded = true;

            // The image download runs only after the designs are known, because the downloader is
            // handed this list. It uses separate callbacks because its result type is Void.
            getLoaderManager().initLoader(2, null, loaderCallbacks);
            if (viewCreated) setupViewPager();
        }
        // The loader is destroyed even when designer is null, so its result is not delivered
        // again.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Callbacks for loader 2, which downloads product images for the current designs list.
     */
    private LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {

        @Override
        public Loader<Void> onCreateLoader(int loaderId, Bundle bundle) {
            if (loaderId == 2) {
                return new ProductImageDownloader(context, designs);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void nothing) {
            // Destroying the finished downloader stops it from running or reporting again.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
            // Nothing to do
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onProductClick(StampProductBo product) {
        // Products without an image file ignore the tap. The gallery gets the full designs list
        // plus the tapped product's index, so it opens at that item and is titled with the
        // designer's name.
        if (!TextUtils.isEmpty(product.getImageFilename())) {
            startActivity(GalleryFullscreenActivity.createIntent(context, designs,
                    designs.indexOf(product), designer.getName()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void clearReferences() {
        // designs is still null when the fragment goes before its load finished.
        if (designs != null) designs.clear();
        context = null;
        designer = null;
        designs = null;
        actionBar = null;
        tabLayout = null;
        viewPager = null;
        System.gc();
    }

    @Override
    public void onDestroy() {
        // Must run before super.onDestroy, because BaseFragment then calls clearReferences, which
        // sets actionBar to null.
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(false);
        super.onDestroy();
    }

    /**
     * Pager adapter backed by two parallel lists, where a fragment and its tab title share an
     * index. Every addFragment call must come before setAdapter, because getCount reads the list
     * size.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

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
