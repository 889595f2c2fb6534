/*
 * Downloads designer, issue and product changes from the remote stamp service for the window from
 * the last sync time to now. It saves them to the local database and queues downloads of missing
 * images. updateAndLoad drives each run: it sets the shared database field, then calls syncAll,
 * which fetches all three lists before saving any of them. After that it recounts each stored
 * designer's issues per country from recent stored issues and products. Sync times are stored only
 * after a run without failure. Failures return a SearchResult whose query holds an error message;
 * success returns one that carries designers and recent issues.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Response;

import com.alnelix.stampstory.AppSettings;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.search.SearchResult;
import com.alnelix.stampstory.exception.ContentException;
import com.alnelix.stampstory.exception.WrappedException;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.model.entity.StampDesigner;
import com.alnelix.stampstory.model.entity.StampIssue;
import com.alnelix.stampstory.model.entity.StampProduct;
import com.alnelix.stampstory.service.ApiClient;
import com.alnelix.stampstory.service.StampService;
import com.alnelix.stampstory.service.payload.RestResourceListEnvelope;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous loader to download stamp content updates and stats updates, as well as a list of
 * updated designers and issues for immediate use.
 */
public class StampUpdateLoader
        extends ConfigAwareLoader<SearchResult> {
    /**
     * Chooses which image category is queued first. STAMP_PRODUCT has no case of its own, so it
     * gets the default order of issue images, designer photos, then product images.
     */
    public enum ContentType {
        STAMP_ISSUE,
        STAMP_PRODUCT,
        STAMP_DESIGNER
    }


    /**
     * Defaults to STAMP_ISSUE. The constructor replaces it only with a non-null value.
     */
    private ContentType contentType = ContentType.STAMP_ISSUE;


    /**
     * Asks for designers changed between _lastSyncTime and now. A 200 response yields the
     * envelope's list and a 204 leaves the list empty. Any other status throws ContentException,
     * and the catch below wraps that exception again, as it does every other one.
     */
    private List<StampDesignerBo> fetchDesigners(StampService _stampService, long _lastSyncTime)
            throws ContentException
    {
        Log.i("AsyncStampNewsUpdater", "Fetching designers... last sync time: " + _lastSyncTime);

        List<StampDesignerBo> stampDesignerList = new ArrayList<>();
        try {
            // On a first sync updateAndLoad passes 0, so the window starts at the epoch.
            Long startTime = _lastSyncTime;
            Long endTime = Calendar.getInstance().getTimeInMillis();

            Response response = _stampService.listDesigners(null, null, null, startTime, endTime).execute();
            if (response.code() == 200) {
                stampDesignerList = ((RestResourceListEnvelope) response.body()).getStampDesignerList();
            } else if(response.code() != 204) {
                String errMsg = "fetchDesigners API call unsuccessful. Status: " + response.code();
                Log.e("AsyncStampNewsUpdater", errMsg);
                throw new ContentException(errMsg);
            }
        } catch (Exception e) {
            // The message prefers the exception's cause when there is one, so a wrapped transport
            // error shows its underlying reason.
            String errMsg = e.getCause() == null
                    ? "fetchDesigners API call exception: " + e
                    : "fetchDesigners API call exception: " + e.getCause();
            Log.e("AsyncStampNewsUpdater", errMsg);
            throw new ContentException(errMsg, e);
        }

        Log.i("AsyncStampNewsUpdater", "Total fetched designers: " + stampDesignerList.size());
        return stampDesignerList;
    }

    /**
     * Adds one to the designer's count for the issue's country and raises the designer's latest
     * issue date if this issue is newer. Example: a map of {FR: 2} and an FR issue give {FR: 3}.
     */
    private void tallyIssue(StampDesignerBo _stampDesigner, StampIssueBo _stampIssue) {
        Map<String, Integer> designerIssueCountryMap = _stampDesigner.getIssueCountryCountMap();

        Integer count = designerIssueCountryMap.get(_stampIssue.getCountryCode());
        if (count == null) {
            count = 0;
        }
        designerIssueCountryMap.put(_stampIssue.getCountryCode(), ++count);

        if (_stampDesigner.getLatestIssueDate() < _stampIssue.getIssueDate()) {
            _stampDesigner.setLatestIssueDate(_stampIssue.getIssueDate());
        }
    }

    /**
     * Counts the country once for each issue id from the designer's products that is not already
     * in _designerIssueIdList. Ids are appended as they are counted. Example: a list of [I1] and
     * products on I1, I2 and I2 add one count, for I2's country only.
     */
    private void tallyProducts(StampDesignerBo _stampDesigner,
                               Map<String, String> _issueCountryMap,
                               List<String> _designerIssueIdList)
    {
        Log.i("AsyncStampNewsUpdater", "-- processing products for designer stat");

        List<StampProduct> stampProductList = database.getStampProductDao().findByDesignerId(_stampDesigner.getDesignerId());
        // The list is null when the designer had no recent issue, and an empty list keeps the
        // duplicate check working.
        if (_designerIssueIdList == null) {
            _designerIssueIdList = new ArrayList<>();
        }
        Map<String, Integer> designerIssueCountryMap = _stampDesigner.getIssueCountryCountMap();
        for (StampProduct stampProduct : stampProductList) {
            if (_designerIssueIdList.contains(stampProduct.getIssueId())) {
                continue;
            }
            else {
                _designerIssueIdList.add(stampProduct.getIssueId());
            }

            // The country is looked up in the map that updateAndLoad built from the reloaded
            // recent issues.
            String countryCode = _issueCountryMap.get(stampProduct.getIssueId());
            Integer count = designerIssueCountryMap.get(countryCode);
            if (count == null) {
                count = 0;
            }
            designerIssueCountryMap.put(countryCode, ++count);
        }

        Log.i("AsyncStampNewsUpdater", "-- processed products for designer stat");
    }

    /**
     * Fetches designers, issues and products in that order, so a failed fetch throws before
     * anything is saved. Returns false when all three lists are empty; nothing is then saved or
     * queued. Save failures are rethrown as WrappedException.
     */
    private boolean syncAll(long _lastSyncTime)
            throws ContentException, WrappedException
    {
        StampService stampService = ApiClient.getApi();
        List<StampDesignerBo> stampDesignerList = fetchDesigners(stampService, _lastSyncTime);
        List<StampIssueBo> stampIssueList = fetchIssues(stampService, _lastSyncTime);
        List<StampProductBo> stampProductList = fetchProducts(stampService, _lastSyncTime);

        if (stampIssueList.isEmpty() && stampDesignerList.isEmpty() && stampProductList.isEmpty()) {
            return false;
        }

        // These lists are filled while saving. They are handed to the download service only after
        // every save has succeeded.
        List<ParcelableEntry> issueImageList = new ArrayList<>();
        List<ParcelableEntry> productImageList = new ArrayList<>();
        List<ParcelableEntry> designerPhotoList = new ArrayList<>();
        try {
            if (!stampDesignerList.isEmpty()) {
                Log.i("AsyncStampNewsUpdater", "-- converting designer BO list to entity list");

                List<StampDesigner> stampDesignerEntityList = new ArrayList<>();
                for (StampDesignerBo _stampDesigner : stampDesignerList) {
                    // The BO is stored directly in the entity list, because it is accepted
                    // wherever a StampDesigner is expected.
                    stampDesignerEntityList.add(_stampDesigner);

                    String photoFilename = _stampDesigner.getPhotoFilename();
                    // A photo is queued only if its filename is non-empty, resolves inside the
                    // files directory and is not present yet, and it also needs a non-empty URL.
                    // Each entry holds the designer id, the resolved path and the URL.
                    if (!TextUtils.isEmpty(photoFilename) && null != ImageFileUtils.resolvePath(photoFilename) && !ImageFileUtils.exists(photoFilename)) {
                        String photoUrl = _stampDesigner.getPhotoUrl();
                        if (!TextUtils.isEmpty(photoUrl)) {
                            ParcelableEntry parcelableEntry = ParcelableEntry.create(_stampDesigner.getDesignerId(), ImageFileUtils.resolvePath(photoFilename), photoUrl, false);
                            designerPhotoList.add(parcelableEntry);
                        }
                    }
                }
                Log.i("AsyncStampNewsUpdater", "-- converted designer BO list to entity list");

                if (!stampDesignerEntityList.isEmpty()) {
                    Log.i("AsyncStampNewsUpdater", "-- upserting designers");
                    // All designers are upserted in a single batch call.
                    database.getStampDesignerDao().insert(stampDesignerEntityList);
                    Log.i("AsyncStampNewsUpdater", "-- upserted designers");
                }
            }

            if (!stampIssueList.isEmpty()) {
                Log.i("AsyncStampNewsUpdater", "-- converting issue BO list to entity list");

                List<StampIssue> stampIssueEntityList = new ArrayList<>();
                for (StampIssueBo _stampIssue : stampIssueList) {
                    // If obsolete, delete its local image file and remove it from the database
                    if (_stampIssue.isObsolete()) {
                        // deleteFile returns false when the file does not exist, so an obsolete
                        // issue without a local image is still removed from the database.
                        ImageFileUtils.deleteFile(_stampIssue.getImageFilename());
                        database.getStampIssueDao().delete(_stampIssue);
                    }
                    else {
                        // The stored last-view time is copied onto the incoming issue, so the
                        // upsert below does not overwrite it with the server's value.
                        StampIssue stampIssueDbEntry = database.getStampIssueDao().findById(_stampIssue.getIssueId());
                        if (stampIssueDbEntry != null) {
                            _stampIssue.setTimeLastView(stampIssueDbEntry.getTimeLastView());
                        }
                        stampIssueEntityList.add(_stampIssue);

                        String imageFilename = _stampIssue.getImageFilename();
                        if (!TextUtils.isEmpty(imageFilename) && null != ImageFileUtils.resolvePath(imageFilename) && !ImageFileUtils.exists(imageFilename)) {
                            String imageUrl = _stampIssue.getImageUrl();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ParcelableEntry parcelableEntry = ParcelableEntry.create(_stampIssue.getIssueId(), ImageFileUtils.resolvePath(imageFilename), imageUrl, false);
                                issueImageList.add(parcelableEntry);
                            }
                        }
                    }
                }
                Log.i("AsyncStampNewsUpdater", "-- converted issue BO list to entity list");

                if (!stampIssueEntityList.isEmpty()) {
                    Log.i("AsyncStampNewsUpdater", "-- upserting issues");
                    database.getStampIssueDao().insertAll(stampIssueEntityList);
                    Log.i("AsyncStampNewsUpdater", "-- upserted issues");
                }
            }

            if (!stampProductList.isEmpty()) {
                Log.i("AsyncStampNewsUpdater", "-- converting product BO list to entity list");

                List<StampProduct> stampProductEntityList = new ArrayList<>();
                for (StampProductBo _stampProduct : stampProductList) {
                    // If obsolete, delete its local image file and remove it from the database
                    if (_stampProduct.isObsolete()) {
                        // Obsolete products are deleted one at a time and kept out of the batch
                        // upsert list.
                        ImageFileUtils.deleteFile(_stampProduct.getImageFilename());
                        database.getStampProductDao().delete(_stampProduct);
                    }
                    else {
                        stampProductEntityList.add(_stampProduct);

                        String imageFilename = _stampProduct.getImageFilename();
                        if (!TextUtils.isEmpty(imageFilename) && null != ImageFileUtils.resolvePath(imageFilename) && !ImageFileUtils.exists(imageFilename)) {
                            String imageUrl = _stampProduct.getImageUrl();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ParcelableEntry parcelableEntry = ParcelableEntry.create(_stampProduct.getProductId(), ImageFileUtils.resolvePath(imageFilename), imageUrl, false);
                                productImageList.add(parcelableEntry);
                            }
                        }
                    }
                }
                Log.i("AsyncStampNewsUpdater", "-- converted product BO list to entity list");

                if (!stampProductEntityList.isEmpty()) {
                    Log.i("AsyncStampNewsUpdater", "-- upserting products");
                    database.getStampProductDao().insertAll(stampProductEntityList);
                    Log.i("AsyncStampNewsUpdater", "-- upserted products");
                }
            }
        } catch (Exception e) {
            String errMsg = e.getCause() == null
                    ? "fetchData saving exception: " + e
                    : "fetchData saving exception: " + e.getCause();
            Log.e("AsyncStampNewsUpdater", errMsg);
            throw new WrappedException(errMsg, e);
        } finally {
            // Runs after the save step, whether it succeeded or threw.
            System.gc();
        }

        // Set up priority categories
        Map<String, ArrayList<ParcelableEntry>> categoryMap = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the category put here is the first download
        // triggered. Example: STAMP_DESIGNER gives designer photos, then issue images, then
        // product images.
        switch (contentType) {
            case STAMP_ISSUE:
                // The cast succeeds because each list was created as an ArrayList above.
                categoryMap.put("CAT_ISSUE_IMAGE", (ArrayList<ParcelableEntry>)issueImageList);
                break;
            case STAMP_DESIGNER:
                categoryMap.put("CAT_DESIGNER_PHOTO", (ArrayList<ParcelableEntry>)designerPhotoList);
                break;
        }
        // These containsKey checks add the remaining categories without replacing the one that
        // contentType already placed first.
        if (!categoryMap.containsKey("CAT_ISSUE_IMAGE")) {
            categoryMap.put("CAT_ISSUE_IMAGE", (ArrayList<ParcelableEntry>)issueImageList);
        }
        if (!categoryMap.containsKey("CAT_DESIGNER_PHOTO")) {
            categoryMap.put("CAT_DESIGNER_PHOTO", (ArrayList<ParcelableEntry>)designerPhotoList);
        }
        if (!categoryMap.containsKey("CAT_PRODUCT_IMAGE")) {
            categoryMap.put("CAT_PRODUCT_IMAGE", (ArrayList<ParcelableEntry>)productImageList);
        }

        // Trigger the downloads in priority order
        for (Map.Entry<String, ArrayList<ParcelableEntry>> entry : categoryMap.entrySet()) {
            ArrayList<ParcelableEntry> category = entry.getValue();
            String categoryId = entry.getKey();
            int itemCount = category.size();

            // Empty categories are skipped, so the intent service is started once per non-empty
            // category, in map order.
            if (itemCount > 0) {
                Log.i("AsyncStampNewsUpdater",
                        "Triggering intent service to download " + categoryId + "... Count: " + itemCount);
                StampStoryIntentService.startFileDownload(getContext(), category, categoryId);
            }
        }

        // True means at least one list was fetched non-empty, even if every entry in it was
        // obsolete and deleted.
        return true;
    }

    /**
     * Uses the same window and status handling as fetchDesigners. In addition, each deserialized
     * issue is post-processed before syncAll reads its fields.
     */
    private List<StampIssueBo> fetchIssues(StampService _stampService, long _lastSyncTime)
            throws ContentException
    {
        Log.i("AsyncStampNewsUpdater", "Fetching issues... last sync time: " + _lastSyncTime);

        List<StampIssueBo> stampIssueList = new ArrayList<>();
        try {
            Long startTime = _lastSyncTime;
            Long endTime = Calendar.getInstance().getTimeInMillis();

            Response response = _stampService.listIssues(null, null, null, startTime, endTime).execute();
            if (response.code() == 200) {
                stampIssueList = ((RestResourceListEnvelope) response.body()).getStampIssueList();
                for (StampIssueBo _stampIssue : stampIssueList) {
                    _stampIssue.postprocessDeserialization();
                }
            } else if (response.code() != 204) {
                String errMsg = "fetchIssues API call unsuccessful. Status: " + response.code();
                Log.e("AsyncStampNewsUpdater", errMsg);
                throw new ContentException(errMsg);
            }
        } catch (Exception e) {
            String errMsg = e.getCause() == null
                    ? "fetchIssues API call exception: " + e
                    : "fetchIssues API call exception: " + e.getCause();
            Log.e("AsyncStampNewsUpdater", errMsg);
            throw new ContentException(errMsg, e);
        }

        Log.i("AsyncStampNewsUpdater", "Total fetched issues: " + stampIssueList.size());
        return stampIssueList;
    }

    /**
     * Uses the same window and status handling as fetchDesigners. A 204 response leaves the
     * product list empty.
     */
    private List<StampProductBo> fetchProducts(StampService _stampService, long _lastSyncTime)
            throws ContentException
    {
        Log.i("AsyncStampNewsUpdater", "Fetching products... last sync time: " + _lastSyncTime);

        List<StampProductBo> stampProductList = new ArrayList<>();
        try {
            Long startTime = _lastSyncTime;
            Long endTime = Calendar.getInstance().getTimeInMillis();

            Response response = _stampService.listProducts(null, null, startTime, endTime).execute();
            if (response.code() == 200) {
                stampProductList = ((RestResourceListEnvelope) response.body()).getStampProductList();
            } else if (response.code() != 204) {
                String errMsg = "fetchProducts API call unsuccessful. Status: " + response.code();
                Log.e("AsyncStampNewsUpdater", errMsg);
                throw new ContentException(errMsg);
            }
        } catch (Exception e) {
            String errMsg = e.getCause() == null
                    ? "fetchProducts API call exception: " + e
                    : "fetchProducts API call exception: " + e.getCause();
            Log.e("AsyncStampNewsUpdater", errMsg);
            throw new ContentException(errMsg, e);
        }

        Log.i("AsyncStampNewsUpdater", "Total fetched products: " + stampProductList.size());
        return stampProductList;
    }


    /**
     * Set at the start of updateAndLoad. syncAll and tallyProducts read it, so they work only
     * within a run that updateAndLoad has started.
     */
    private AppDatabase database = null;

    /**
     * A null content type keeps the STAMP_ISSUE default.
     */
    public StampUpdateLoader(Context cxt, ContentType _contentType) {
        super(cxt);

        if (null != _contentType) {
            contentType = _contentType;
        }
    }

    public SearchResult updateAndLoad() {
        database = AppDatabase.getInstance(getContext());

        // Taken before the fetches compute their own end times. A change that lands during the run
        // therefore also falls inside the next window.
        Date newSyncTime = new Date();
        Date lastSyncTime = AppSettings.getDate("last-sync-time");
        try {
            // A missing last sync time means a first sync, which is passed as 0.
            if (!syncAll((null == lastSyncTime) ? 0 : lastSyncTime.getTime())) {
                // Nothing changed
                // The window was still checked: its times are saved, so the next sync starts here
                // and the first-sync dialog shows only once.
                if (null == lastSyncTime) {
                    AppSettings.putDate("first-sync-time", newSyncTime);
                }
                AppSettings.putDate("last-sync-time", newSyncTime);
                return new SearchResult();
            }
        }
        catch(ContentException e) {
            Log.e("AsyncStampNewsUpdater", "Data fetching failure: " + e);

            SearchResult errorResult = new SearchResult();
            errorResult.setQuery(getContext().getString(R.string.msg_update_download_failure));
            return errorResult;
        }
        catch(WrappedException e) {
            Log.e("AsyncStampNewsUpdater", "Data saving failure: " + e);

            SearchResult errorResult = new SearchResult();
            errorResult.setQuery(getContext().getString(R.string.msg_update_saving_failure));
            return errorResult;
        }

        List<StampIssueBo> issueBoList = new ArrayList<>();
        List<StampDesignerBo> designerBoList = new ArrayList<>();
        try {
            // 1. Recount number of issues from all countries for each designer
            Log.i("AsyncStampNewsUpdater", "-- reloading designers");
            Map<String, StampDesignerBo> designerMap = new HashMap<>();
            List<StampDesigner> designerEntityList = database.getStampDesignerDao().getAll();
            Log.i("AsyncStampNewsUpdater", "-- reloaded designers");

            Log.i("AsyncStampNewsUpdater", "-- converting designer entity list to BO list");
            for (StampDesigner _designer : designerEntityList) {
                // Both stored count strings are set to null on the entity before it is wrapped,
                // ahead of the recount below.
                _designer.setIssueCountListStr(null);
                _designer.setIssueCountryListStr(null);

                StampDesignerBo _designerBo = new StampDesignerBo(_designer);
                designerBoList.add(_designerBo);
                // Keyed by designer id, so each issue's designer ids can find the BO to tally.
                designerMap.put(_designerBo.getDesignerId(), _designerBo);
            }
            Log.i("AsyncStampNewsUpdater", "-- converted designer entity list to BO list");

            Log.i("AsyncStampNewsUpdater", "-- reloading issues");
            Map<String, String> issueCountryMap = new HashMap<>();
            Map<String, List<String>> designerIssueMap = new HashMap<>();
            Date issueMaxAge = AppSettings.getDate("issue-max-age-time");
            // Only issues that findByTimestamp returns for the issue-max-age-time setting are
            // reloaded. These issues form both the returned issue list and the country map that
            // tallyProducts uses.
            List<StampIssue> issueEntityList = database.getStampIssueDao().findByTimestamp(issueMaxAge.getTime());
            Log.i("AsyncStampNewsUpdater", "-- reloaded issues");

            Log.i("AsyncStampNewsUpdater", "-- converting reloaded issue entity list to BO list");
            for (StampIssue _issue : issueEntityList) {
                StampIssueBo _issueBo = new StampIssueBo(_issue);
                issueBoList.add(_issueBo);

                issueCountryMap.put(_issue.getIssueId(), _issue.getCountryCode());

                if (!TextUtils.isEmpty(_issueBo.getDesigner1Id())) {
                    // tallyIssue is passed the BO that designerMap holds for this id.
                    tallyIssue(designerMap.get(_issueBo.getDesigner1Id()), _issueBo);

                    List<String> issueIds = designerIssueMap.get(_issueBo.getDesigner1Id());
                    if (null == issueIds) {
                        issueIds = new ArrayList<>();
                        designerIssueMap.put(_issueBo.getDesigner1Id(), issueIds);
                    }
                    // Recording the issue id here makes tallyProducts skip this issue, so it is
                    // not counted a second time.
                    issueIds.add(_issueBo.getIssueId());
                }
                // A second designer is counted only when it differs from the first. An issue with
                // the same designer in both slots is therefore tallied once.
                if (!TextUtils.isEmpty(_issueBo.getDesigner2Id()) && !_issueBo.getDesigner2Id().equals(_issueBo.getDesigner1Id())) {
                    tallyIssue(designerMap.get(_issueBo.getDesigner2Id()), _issueBo);

                    List<String> issueIds = designerIssueMap.get(_issueBo.getDesigner2Id());
                    if (null == issueIds) {
                        issueIds = new ArrayList<>();
                        designerIssueMap.put(_issueBo.getDesigner2Id(), issueIds);
                    }
                    issueIds.add(_issueBo.getIssueId());
                }
            }
            Log.i("AsyncStampNewsUpdater", "-- converted reloaded issue entity list to BO list");

            // 2. Upsert designer entities after persisting count of their issues by each country
            Log.i("AsyncStampNewsUpdater", "-- converting updated designer entity list to BO list");
            List<StampDesigner> designerUpsertList = new ArrayList<>();
            for (StampDesignerBo _designerBo : designerBoList) {
                // This runs only after every issue has been processed, because it needs the
                // complete issue-country map and the full list of each designer's issue ids.
                tallyProducts(_designerBo, issueCountryMap, designerIssueMap.get(_designerBo.getDesignerId()));
                // Refreshes the BO's issue-country count list after both tallies, just before it
                // is queued for the upsert.
                _designerBo.refreshIssueCountryCountList();

                designerUpsertList.add(_designerBo);
            }
            Log.i("AsyncStampNewsUpdater", "-- converted updated designer entity list to BO list");

            Log.i("AsyncStampNewsUpdater", "-- upserting updated designers");
            // Every stored designer is written back in one batch, including designers that got no
            // new counts.
            database.getStampDesignerDao().insert(designerUpsertList);
            Log.i("AsyncStampNewsUpdater", "-- upserted updated designers");
        }
        catch(Exception e) {
            String errMsg = e.getCause() == null
                              ? "Designer stat merge exception: " + e
                              : "Designer stat merge exception: " + e.getCause();
            Log.e("AsyncStampNewsUpdater", errMsg);

            SearchResult errorResult = new SearchResult();
            errorResult.setQuery(getContext().getString(R.string.msg_update_designer_stat_err));
            return errorResult;
        }
        finally {
            System.gc();
        }

        // Reached only after both sync and recount succeed. Unlike the nothing-changed path above,
        // this path also increments content-sync-count.
        if (null == lastSyncTime) {
            // First time sync
            AppSettings.putDate("first-sync-time", newSyncTime);
        }
        // Last sync time always updated
        AppSettings.putDate("last-sync-time", newSyncTime);
        // Sync count always incremented
        AppSettings.incrementLong("content-sync-count");

        // Unlike the error results, the query is left unset here. The result carries every stored
        // designer and the recent issues.
        SearchResult result = new SearchResult();
        result.setDesigners(designerBoList);
        result.setIssues(issueBoList);
        return result;
    }

    @Override
    public SearchResult loadInBackground() {
        return updateAndLoad();
    }
}
