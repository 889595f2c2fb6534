/*
 * Schedules downloads for product images that are named locally but missing from storage. Products
 * that need images are grouped by issue ID, each issue's product list is fetched once from the
 * remote API, and remote products are matched to local ones by product ID to get image URLs. Each
 * issue yields at most one StampStoryIntentService request under CAT_PRODUCT_IMAGE, with one entry
 * per matched product. A failure for one issue is logged without stopping the others, and the
 * method always returns null.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Response;

import com.alnelix.stampstory.search.ParcelableEntry;
import com.alnelix.stampstory.exception.ContentException;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.alnelix.stampstory.model.bo.StampProductBo;
import com.alnelix.stampstory.service.ApiClient;
import com.alnelix.stampstory.service.payload.RestResourceListEnvelope;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductImageDownloader extends ConfigAwareLoader {

    private List<StampProductBo> products = null;

    public ProductImageDownloader(Context context, List<StampProductBo> products) {
        super(context);
        this.products = products;
    }

    /**
     * Blocking call for all products of one issue, passing null, the issue ID, 0 and the current
     * time in milliseconds to listProducts. A 204 status leaves the empty list in place, so the
     * caller sees no products rather than an error. Any other status besides 200 throws, and the
     * catch below wraps that exception again.
     */
    private List<StampProductBo> fetchProductsByIssue(String issueId) throws ContentException {
        Log.i("ProductImageDownloader", "Fetching products by issue... ID: " + issueId);
        List<StampProductBo> list = new ArrayList<>();

        try {
            Response<RestResourceListEnvelope<StampProductBo>> response = ApiClient.getApi().listProducts(
                    null,
                    issueId,
                    0L,
                    Calendar.getInstance().getTimeInMillis()
            ).execute();

            if (response.code() == 200) {
                RestResourceListEnvelope data = response.body();
                list = data.getStampProductList();
            } else if (response.code() != 204) {
                String errText = "fetchProductsByIssue API call unsuccessful. Status: " + response.code();
                Log.e("ProductImageDownloader", errText);
                throw new ContentException(errText);
            }
        } catch (Exception ex) {
            String errText;

            if (ex.getCause() == null) {
                errText = "fetchProductsByIssue API call exception: " + ex;
            } else {
                errText = "fetchProductsByIssue API call exception: " + ex.getCause();
            }

            Log.e("ProductImageDownloader", errText);
            throw new ContentException(errText, ex);
        }

        Log.i("ProductImageDownloader", "Total fetched products: " + list.size());

        return list;
    }

    public Void downloadProductImages() {
        List<StampProductBo> filteredProducts = new ArrayList<>();

        // Filter products whose images are missing
        for (StampProductBo product : products) {
            String imagePath = product.getImageFilename();

            // Products with an empty image filename are never considered, and neither are those
            // whose file already exists.
            if (!TextUtils.isEmpty(imagePath) && !ImageFileUtils.exists(imagePath)) {
                // Image is missing, so let's add this to list
                filteredProducts.add(product);
            }
        }

        // Early exit
        if (filteredProducts.isEmpty()) {
            return null;
        }

        // Extract filter attributes
        Set<String> issueIds = new HashSet<>();

        // (1) Extract issue Ids
        for (StampProductBo product : filteredProducts) {
            issueIds.add(product.getIssueId());
        }

        // Find product for each issue ID
        for (String issueId : issueIds) {
            try {
                // Fetch remote data
                List<StampProductBo> fetchedProducts = fetchProductsByIssue(issueId);

                // Download entries
                List<ParcelableEntry> entries = new ArrayList<>();

                // Schedule image download for each product
                for (StampProductBo product : filteredProducts) {
                    // Every filtered product is compared with every fetched one, so products from
                    // other issues are checked too and match only if a fetched product has the
                    // same ID.
                    for (StampProductBo fetchedProduct : fetchedProducts) {
                        // The local product supplies the ID and target path, while the fetched
                        // product supplies the URL. The local file is not checked again here.
                        if (fetchedProduct.getProductId().equals(product.getProductId())) {
                            // Skip products without an image URL
                            if (fetchedProduct.getImageUrl() == null) {
                                // Only a null URL is skipped; an empty string would still be
                                // scheduled.
                                continue;
                            }

                            // Fetched product has an image URL, so let's schedule the download
                            entries.add(
                                    ParcelableEntry.create(
                                            product.getProductId(),
                                            ImageFileUtils.resolvePath(product.getImageFilename()),
                                            fetchedProduct.getImageUrl(),
                                            true
                                    )
                            );
                        }
                    }
                }

                // Early exit
                if (entries.isEmpty()) {
                    Log.w("ProductImageDownloader", "Product image URL not available for download. Issue ID: " + issueId);
                    // Goes on with the remaining issues.
                    continue;
                }

                // Schedule product image download
                Log.i("ProductImageDownloader", "Triggering intent service to download CAT_PRODUCT_IMAGE... Count: " + entries.size());
                // One request per issue. In the example, if A has a URL and B does not, I1's
                // request carries one entry.
                StampStoryIntentService.startFileDownload(getContext(), entries, "CAT_PRODUCT_IMAGE");
            } catch (Exception ex) {
                // Covers both failed fetches and scheduling errors for this issue; the loop then
                // continues with the next issue ID.
                Log.e("ProductImageDownloader", "Failed to download product images.");
                // Intentionally swallow exception
            }
        }

        return null;
    }

    @Override
    public Object loadInBackground() {
        return downloadProductImages();
    }
}
