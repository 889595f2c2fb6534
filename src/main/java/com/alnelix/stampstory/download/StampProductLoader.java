/*
 * Loads stamp products from the local database on a background thread, filtered by one issue or by
 * one designer, and hands the list to ConfigAwareLoader for caching and delivery. The caller picks
 * a filter with setIssueId or setDesignerId before the load starts. Each setter clears the other
 * filter, so at most one is active. With neither set, the result is an empty list. The designer
 * filter also adds products from the designer's recent issues.
 */
package com.alnelix.stampstory.download;

import android.content.Context;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asynchronous loader to load products into a list
 */
public class StampProductLoader
        extends ConfigAwareLoader<List<StampProductBo>> {
    private AppDatabase database = null;
    private String issueId = null;
    private String designerId = null;

    public StampProductLoader(Context cxt) {
        super(cxt);
    }

    /**
     * Wraps each product row of the chosen issue in a StampProductBo, keeping the order the DAO
     * returns.
     */
    private List<StampProductBo> loadProductsByIssue() {
        List<StampProduct> stampProductList = database.getStampProductDao().findByIssueId(issueId);
        List<StampProductBo> stampProductBoList = new ArrayList<>();
        for (StampProduct _stampProduct : stampProductList) {
            stampProductBoList.add(new StampProductBo(_stampProduct));
        }

        return stampProductBoList;
    }

    /**
     * Starts with the designer's own products and records their issue ids. It then adds products
     * of the issue ids that findIdsByTimestamp returns for the issue-max-age-time setting and this
     * designer. Issues already covered are not queried again.
     */
    private List<StampProductBo> loadProductsByDesigner() {
        List<StampProduct> stampProductList = database.getStampProductDao().findByDesignerId(designerId);
        Set<String> loadedIssueIdSet = new HashSet<>();
        List<StampProductBo> stampProductBoList = new ArrayList<>();
        for (StampProduct _stampProduct : stampProductList) {
            StampProductBo _stampProductBo = new StampProductBo(_stampProduct);
            stampProductBoList.add(_stampProductBo);
            loadedIssueIdSet.add(_stampProductBo.getIssueId());
        }

        Date issueMaxAge = AppSettings.getDate("issue-max-age-time");
        List<String> issueIdList = database.getStampIssueDao().findIdsByTimestamp(issueMaxAge.getTime(), designerId);

        // Issue ids whose products are not loaded yet; already covered ones are blanked out
        String[] additionalIssueIds = new String[issueIdList.size()];
        // The array keeps the same length and positions as issueIdList. Example: own products on
        // issues A and B, with recent issues [B, C], give ["", "C"].
        for (int i = 0; i < issueIdList.size(); ++i) {
            if (!loadedIssueIdSet.contains(issueIdList.get(i))) {
                additionalIssueIds[i] = issueIdList.get(i);
            }
            else {
                additionalIssueIds[i] = "";
            }
        }

        List<StampProduct> _stampProductList = database.getStampProductDao().findByIssueIds(additionalIssueIds);
        for (StampProduct _stampProduct : _stampProductList) {
            stampProductBoList.add(new StampProductBo(_stampProduct));
        }

        return stampProductBoList;
    }

    /**
     * Resets both filters so that the setters below leave exactly the new one in place.
     */
    private void clearFilters() {
        this.issueId = null;
        this.designerId = null;
    }

    public List<StampProductBo> loadProducts() {
        // The database instance is fetched on every load, before either query runs, and is kept in
        // the field for the helper methods.
        database = AppDatabase.getInstance(getContext());

        // issueId is checked first, although the setters keep at most one filter non-null.
        if (null != issueId) {
            return loadProductsByIssue();
        }
        else if (null != designerId) {
            return loadProductsByDesigner();
        }
        else {
            return new ArrayList<>();
        }
    }

    public void setIssueId(String _issueId) {
        clearFilters();
        this.issueId = _issueId;
    }

    public void setDesignerId(String _designerId) {
        clearFilters();
        this.designerId = _designerId;
    }

    /**
     * AsyncTaskLoader calls this on a worker thread, so the database queries stay off the main
     * thread.
     */
    @Override
    public List<StampProductBo> loadInBackground() {
        return loadProducts();
    }
}
