/*
 * Lists the products of one issue that have an image filename and passes clicks on them to the
 * parent fragment. The products and productIds lists are filled together and share indexes, so a
 * download broadcast carrying a product id can be turned into the row that needs redrawing.
 * Broadcasts are received only between onResume and onPause; swipe-to-refresh and resuming both
 * just rebind every row.
 */
package com.alnelix.stampstory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnelix.stampstory.R;
import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.ui.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductListFragment extends BaseFragment
							 	 implements SwipeRefreshLayout.OnRefreshListener {

	private Context context = null;
	private OnProductClickListener listener = null;
	private ProductListAdapter adapter = null;
	private SwipeRefreshLayout swipeRefresh = null;
	/**
	 * Only products with a non-empty image filename; productIds holds their ids at the same
	 * positions.
	 */
	private List<StampProductBo> products = new LinkedList<StampProductBo>();
	private List<String> productIds = new LinkedList<String>();

    public ProductListFragment() {
    }

    public static ProductListFragment newInstance(ArrayList<StampProductBo> products) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("STAMP_PRODUCT_LIST", products);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Registered in onResume() and unregistered in onPause(), so it only receives broadcasts while the fragment
     * is resumed.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadMessage(intent);
		}
	};

	/**
	 * Maps the broadcast key to a row, e.g. productIds ["p1","p2"] and key "p2" give position 1,
	 * which is redrawn.
	 */
	private void onDownloadMessage(Intent intent) {
		ParcelableEntry entryData =
				intent.getParcelableExtra("FILE_DOWNLOAD_MSG");
		String entryKey = entryData.getKey();
		int position = productIds.indexOf(entryKey);
		// Unknown keys and messages carrying a note are ignored.
		if (position != -1 && 
			entryData.getNote() == null) {
			adapter.notifyItemChanged(position);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
        		inflater.inflate(R.layout.fragment_stampdesign_list, container, false);

        TextView emptyContainer = (TextView) rootView.findViewById(R.id.emptylist_view);
        // The empty-list text shows only when no product passed the filter in onCreate.
        emptyContainer.setVisibility(products.size() > 0 ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // A divider is added only when there are at least two rows to separate.
        if (products.size() > 1) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        // Needs listener and products from onCreate, which runs before onCreateView.
        adapter = new ProductListAdapter(products, listener);
        recyclerView.setAdapter(adapter);

        swipeRefresh =
        		(SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);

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
        // The parent fragment must implement OnProductClickListener, otherwise this cast throws
        // ClassCastException.
        listener = (OnProductClickListener) getParentFragment();

        Bundle arguments = (savedInstanceState != null) ? 
        		savedInstanceState : getArguments();
        ArrayList<StampProductBo> productArray =
        		arguments.getParcelableArrayList("STAMP_PRODUCT_LIST");

        // Keeps both lists aligned, e.g. three products where one has an empty filename give two
        // rows and two ids.
        for (StampProductBo productBo : productArray) {
        	if (!TextUtils.isEmpty(productBo.getImageFilename())) {
        		products.add(productBo);
        		productIds.add(productBo.getProductId());
        	}
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the already filtered list, so a restored fragment filters it again without change.
        outState.putParcelableArrayList("STAMP_PRODUCT_LIST", new ArrayList<StampProductBo>(products));
    }

	@Override
	void clearReferences() {
		context = null;
		listener = null;
		adapter = null;
		swipeRefresh = null;
		products = null;
		productIds = null;
        System.gc();
	}

	@Override
	public void onRefresh() {
		// Rebinds every row without reloading data, then stops the spinner at once.
		adapter.notifyDataSetChanged();
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds every row because download broadcasts sent while paused were not received.
		adapter.notifyDataSetChanged();
		// Receives only "FILE_DOWNLOAD_TASK" broadcasts in the "CAT_PRODUCT_IMAGE" category.
		IntentFilter filter = new IntentFilter("FILE_DOWNLOAD_TASK");
		filter.addCategory("CAT_PRODUCT_IMAGE");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
		super.onPause();
	}

    /**
     * Implemented by the parent fragment, which onCreate casts to this type.
     */
    public interface OnProductClickListener {
        void onProductClick(StampProductBo product);
    }

}
