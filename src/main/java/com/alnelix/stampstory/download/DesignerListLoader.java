/*
 * Reads stamp designers from the local database and wraps each entity in a StampDesignerBo inside
 * a SearchResult. An optional list of designer IDs, set through setDesignerIdFilter before
 * loading, narrows the query; with no filter, every stored designer is returned. loadInBackground
 * just runs loadDesigners, which opens the database and then calls one of the two private query
 * helpers.
 */
package com.alnelix.stampstory.download;

import android.content.Context;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.entity.StampDesigner;

import java.util.ArrayList;
import java.util.List;

public class DesignerListLoader extends ConfigAwareLoader {

    /**
     * Assigned at the start of each loadDesigners call. Both query helpers dereference it, so they
     * only work after that assignment.
     */
    private AppDatabase database = null;

    /**
     * Null means no filter. A non-null list, even an empty one, sends loading through getByIds
     * instead of getAll.
     */
    private List<String> designerIdFilter = null;

    public DesignerListLoader(Context context) {
        super(context);
    }

    private List<StampDesignerBo> queryAllDesigners() {
        // Fetch designer entities
        List<StampDesigner> stampDesignerList = database.getStampDesignerDao().getAll();

        // Translate to value object
        List<StampDesignerBo> stampDesignerBoList = new ArrayList<>();
        for (StampDesigner stampDesigner : stampDesignerList) {
            stampDesignerBoList.add(new StampDesignerBo(stampDesigner));
        }

        return stampDesignerBoList;
    }

    private void clearFilter() {
        designerIdFilter = null;
    }

    private List<StampDesignerBo> queryDesignersByIds(List<String> designerIds) {
        // Fetch designer entities
        List<StampDesigner> stampDesignerList = database.getStampDesignerDao().getByIds(designerIds);

        // Translate to value object
        List<StampDesignerBo> stampDesignerBoList = new ArrayList<>();
        for (StampDesigner stampDesigner : stampDesignerList) {
            stampDesignerBoList.add(new StampDesignerBo(stampDesigner));
        }

        return stampDesignerBoList;
    }

    public SearchResult loadDesigners() {
        database = AppDatabase.getInstance(getContext());

        SearchResult searchResult = new SearchResult();

        // Fetch all designers or by IDs
        if (designerIdFilter != null) {
            // Example: a filter of two IDs yields one StampDesignerBo for each entity the DAO
            // returns for them, in the DAO's order.
            List<StampDesignerBo> designerList = queryDesignersByIds(designerIdFilter);
            searchResult.setDesigners(designerList);
        } else {
            List<StampDesignerBo> designerList = queryAllDesigners();
            searchResult.setDesigners(designerList);
        }

        return searchResult;
    }

    public void setDesignerIdFilter(List<String> designerIds) {
        // Clear current filters
        clearFilter();

        // Passing null here restores the unfiltered path on the next load.
        designerIdFilter = designerIds;
    }

    @Override
    public Object loadInBackground() {
        return loadDesigners();
    }
}
