/*
 * Finds designers in the given list whose photo file is named but absent from local storage. It
 * re-fetches each one from the remote API and hands the photo URL and resolved local path to
 * StampStoryIntentService under the CAT_DESIGNER_PHOTO category. Filtering runs first against the
 * local list, then the IDs are deduplicated, and each ID is fetched and scheduled on its own so
 * one failure does not stop the rest. loadInBackground runs this whole pass, and its result is
 * always null.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Response;

import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.exception.ContentException;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.service.ApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DesignerPhotoDownloader extends ConfigAwareLoader {

    private List<StampDesignerBo> designers = null;

    public DesignerPhotoDownloader(Context context, List<StampDesignerBo> designers) {
        super(context);
        this.designers = designers;
    }

    /**
     * Makes a blocking API call through execute() and turns every failure into a ContentException.
     * A non-200 status throws one inside the try, which the catch below wraps again, so both
     * messages are logged.
     */
    private StampDesignerBo fetchDesignerById(String designerId) throws ContentException {
        Log.i("DesignerPhotoDownloader", "Fetching designer by designer ID: " + designerId);
        try {
            Response<StampDesignerBo> response = ApiClient.getApi().getDesigner(
                    designerId
            ).execute();

            if (response.code() != 200) {
                String errText = "fetchDesignerById API call unsuccessful. Status: " + response.code();
                Log.e("DesignerPhotoDownloader", errText);
                throw new ContentException(errText);
            } else {
                return response.body();
            }
        } catch (Exception ex) {
            String errText;

            // Uses the wrapped cause in the message when there is one; otherwise it uses the
            // exception itself.
            if (ex.getCause() == null) {
                errText = "fetchDesignerById API call exception: " + ex;
            } else {
                errText = "fetchDesignerById API call exception: " + ex.getCause();
            }

            Log.e("DesignerPhotoDownloader", errText);
            throw new ContentException(errText, ex);
        }
    }

    public Void downloadDesignerPhoto() {
        List<StampDesignerBo> filteredDesigners = new ArrayList<>();

        // Filter designers whose photos are missing
        for (StampDesignerBo designer : designers) {
            String photoPath = designer.getPhotoFilename();

            // Skips designers with an empty photo filename, and those whose file already exists.
            if (!TextUtils.isEmpty(photoPath) && !ImageFileUtils.exists(photoPath)) {
                // Photo is missing, so let's add this to list
                filteredDesigners.add(designer);
            }
        }

        // Early exit
        if (filteredDesigners.isEmpty()) {
            return null;
        }

        // Extract designer IDs
        Set<String> ids = new HashSet<>();

        for (StampDesignerBo designer : filteredDesigners) {
            ids.add(designer.getDesignerId());
        }

        // Download designer photo for each ID
        for (String id : ids) {
            try {
                // Fetch designer
                StampDesignerBo designer = fetchDesignerById(id);

                // Download entries
                List<ParcelableEntry> entries = new ArrayList<>();

                // The check is repeated on the freshly fetched designer, whose filename may differ
                // from the local copy. A null response body surfaces here as an exception, which
                // the catch below handles.
                String photoPath = designer.getPhotoFilename();
                if (!TextUtils.isEmpty(photoPath) && !ImageFileUtils.exists(photoPath)) {
                    // Photo may not exist, so let's schedule the download
                    String photoUrl = designer.getPhotoUrl();

                    if (!TextUtils.isEmpty(photoUrl)) {
                        entries.add(
                                ParcelableEntry.create(
                                        designer.getDesignerId(),
                                        ImageFileUtils.resolvePath(photoPath),
                                        photoUrl,
                                        true
                                )
                        );
                    }
                }

                // Early exit
                if (entries.isEmpty()) {
                    Log.w("DesignerPhotoDownloader", "Designer photo URL not available for download. Designer ID: " + id);
                    // Goes on with the remaining IDs.
                    continue;
                }

                // Schedule designer photo download
                Log.i("DesignerPhotoDownloader", "Triggering intent service to download CAT_DESIGNER_PHOTO... Count: " + entries.size());
                // Each call carries at most one entry, because the list is built for a single
                // designer.
                StampStoryIntentService.startFileDownload(getContext(), entries, "CAT_DESIGNER_PHOTO");
            } catch (Exception ex) {
                // Swallowed so the loop moves on to the next ID.
                Log.e("DesignerPhotoDownloader", "Failed to download designer photo. Designer ID: " + id);
            }
        }

        return null;
    }

    @Override
    public Object loadInBackground() {
        return downloadDesignerPhoto();
    }
}
