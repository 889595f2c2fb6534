package com.alnelix.stampstory.download;

import android.content.Context;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.entity.StampProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads issues from the local database, either one by ID or all newer than the stored max-age
 * time, optionally with their products.
 */
public class IssueListLoader extends ConfigAwareLoader {

    private AppDatabase database = null;

    private boolean withProducts = false;
    private String issueId = null;

    public IssueListLoader(Context context) {
        super(context);
    }

    private List<StampIssueBo> queryIssues() {
        // Retrieve issue max-age time
        final Date issueMaxAgeTime = AppSettings.getDate("issue-max-age-time");

        // Fetch stamp entities
        List<StampIssue> stampIssueList = database.getStampIssueDao().findByTimestamp(
                issueMaxAgeTime.getTime()
        );

        // Translate to value object
        List<StampIssueBo> stampIssueBoList = new ArrayList<>();

        // (1) Iterate master
        for (StampIssue stampIssue : stampIssueList) {
            stampIssueBoList.add(new StampIssueBo(stampIssue));
        }

        // Short-circuit if products are not requested
        if (!withProducts) {
            return stampIssueBoList;
        }

        // (1) Initialize the parent IDs array
        String[] parentIds = new String[stampIssueBoList.size()];
        int counter = 0;

        // (2) Iterate through all issues and extract IDs
        for (StampIssueBo stampIssueBo : stampIssueBoList) {
            parentIds[counter] = stampIssueBo.getIssueId();
            counter++;
        }

        // (3) Fetch products for this set of issues
        List<StampProduct> stampProductList = database.getStampProductDao().findByIssueIds(
                parentIds
        );

        // (4) Iterate through each product
        for (StampProduct stampProduct : stampProductList) {
            // Iterate through each issue
            for (StampIssueBo stampIssueBo : stampIssueBoList) {
                // Lookup issue for an ID which this product belongs to
                if (stampIssueBo.getIssueId().equals(stampProduct.getIssueId())) {
                    stampIssueBo.addProduct(new StampProductBo(stampProduct));
                    // A product belongs to one issue, so the search stops at the first match.
                    break;
                }
            }
        }

        return stampIssueBoList;
    }

    private StampIssueBo queryIssueById(String issueId) {
        // Fetch stamp entity
        StampIssue entity = database.getStampIssueDao().findById(
                issueId
        );

        // Convert entity to Bo
        StampIssueBo bo = new StampIssueBo(entity);

        // Short-circuit if products are not requested
        if (!withProducts) {
            return bo;
        }

        // Fetch products for this issue
        List<StampProduct> products = database.getStampProductDao().findByIssueId(
                bo.getIssueId()
        );

        // Iterate through each product
        for (StampProduct product : products) {
            bo.addProduct(
                    new StampProductBo(product)
            );
        }

        return bo;
    }

    public SearchResult loadIssues() {
        database = AppDatabase.getInstance(getContext());

        // Query search result
        if (issueId != null) {
            // Create a new dataset
            List<StampIssueBo> stampIssueBoList = new ArrayList<>();

            // Fetch entity
            StampIssueBo stampIssueBo = queryIssueById(
                    issueId
            );

            // Append to dataset
            if (stampIssueBo != null) {
                stampIssueBoList.add(stampIssueBo);
            }

            SearchResult searchResult = new SearchResult();
            searchResult.setIssues(stampIssueBoList);

            return searchResult;
        } else {
            // Fetch entities
            SearchResult searchResult = new SearchResult();
            searchResult.setIssues(
                    queryIssues()
            );

            return searchResult;
        }
    }

    @Override
    public Object loadInBackground() {
        return loadIssues();
    }
}
