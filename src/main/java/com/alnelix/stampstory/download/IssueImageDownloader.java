/*
 * Schedules downloads of issue images that are named but not present on the device. The given
 * issues are first narrowed to those with a non-empty, missing image file, and their IDs are
 * collected without duplicates. Then each issue is fetched from the remote API, and its image URL
 * and resolved local path are passed to StampStoryIntentService under CAT_ISSUE_IMAGE. An error
 * for one issue is logged and the remaining IDs are still processed. The method always returns
 * null.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Response;

import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.exception.ContentException;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.model.bo.StampIssueBo;
import com.alnelix.stampstory.service.ApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IssueImageDownloader extends ConfigAwareLoader {

    private List<StampIssueBo> issues = null;

    public IssueImageDownloader(Context context, List<StampIssueBo> issues) {
        super(context);
        this.issues = issues;
    }

    /**
     * Blocking request through execute(). The ContentException thrown for a non-200 status is
     * caught by the surrounding catch and wrapped a second time, so a failed status produces two
     * log lines and a nested exception.
     */
    private StampIssueBo fetchIssueById(String issueId) throws ContentException {
        Log.i("IssueImageDownloader", "Fetching issue by issue ID: " + issueId);
        try {
            Response<StampIssueBo> response = ApiClient.getApi().getIssue(
                    issueId
            ).execute();

            if (response.code() != 200) {
                String errText = "fetchIssueById API call unsuccessful. Status: " + response.code();
                Log.e("IssueImageDownloader", errText);
                throw new ContentException(errText);
            } else {
                return response.body();
            }
        } catch (Exception ex) {
            String errText;

            // The message shows the underlying cause when present, otherwise the caught exception.
            if (ex.getCause() == null) {
                errText = "fetchIssueById API call exception: " + ex;
            } else {
                errText = "fetchIssueById API call exception: " + ex.getCause();
            }

            Log.e("IssueImageDownloader", errText);
            throw new ContentException(errText, ex);
        }
    }

    public Void downloadIssueImages() {
        List<StampIssueBo> filteredIssues = new ArrayList<>();

        // Filter issues whose images are missing
        for (StampIssueBo issue : issues) {
            String imagePath = issue.getImageFilename();

            // An empty filename means there is no image to fetch, so such issues are never
            // requested.
            if (!TextUtils.isEmpty(imagePath) && !ImageFileUtils.exists(imagePath)) {
                // Image is missing, so let's add this to list
                filteredIssues.add(issue);
            }
        }

        // Early exit
        if (filteredIssues.isEmpty()) {
            return null;
        }

        // Extract issue IDs
        Set<String> issueIds = new HashSet<>();

        for (StampIssueBo issue : filteredIssues) {
            issueIds.add(issue.getIssueId());
        }

        // Download issue images for each issue ID
        for (String issueId : issueIds) {
            try {
                // Fetch issue
                StampIssueBo issue = fetchIssueById(issueId);

                // Download entries
                List<ParcelableEntry> entries = new ArrayList<>();

                // Re-evaluated against the remote copy, since the fetched filename or file state
                // can differ from the local list; a null body fails here and is handled by the
                // catch.
                String imagePath = issue.getImageFilename();
                if (!TextUtils.isEmpty(imagePath) && !ImageFileUtils.exists(imagePath)) {
                    // Image may not exist, so let's schedule the download
                    String imageUrl = issue.getImageUrl();

                    if (!TextUtils.isEmpty(imageUrl)) {
                        entries.add(
                                ParcelableEntry.create(
                                        issue.getIssueId(),
                                        ImageFileUtils.resolvePath(imagePath),
                                        imageUrl,
                                        true
                                )
                        );
                    }
                }

                // Early exit
                if (entries.isEmpty()) {
                    Log.w("IssueImageDownloader", "Issue image URL not available for download. Issue ID: " + issueId);
                    // Goes on with the remaining IDs.
                    continue;
                }

                // Schedule issue image download
                Log.i("IssueImageDownloader", "Triggering intent service to download CAT_ISSUE_IMAGE... Count: " + entries.size());
                // One service request per issue, holding a single entry.
                StampStoryIntentService.startFileDownload(getContext(), entries, "CAT_ISSUE_IMAGE");
            } catch (Exception ex) {
                // Logged and swallowed so the other issue IDs are still attempted.
                Log.e("IssueImageDownloader", "Failed to download issue image. Issue ID: " + issueId);
            }
        }

        return null;
    }

    @Override
    public Object loadInBackground() {
        return downloadIssueImages();
    }
}
