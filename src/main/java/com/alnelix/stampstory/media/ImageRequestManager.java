package com.alnelix.stampstory.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link ImageRequestBuilder} instances and makes sure
 * every applied request options object is an {@link ImageRequestOptions}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (!(options instanceof ImageRequestOptions)) {
            options = new ImageRequestOptions().applyOptions(options);
        }
        super.setRequestOptions(options);
    }

    /**
     * @see RequestManager#load(String)
     */
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * @see RequestManager#as(Class)
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds ImageRequestBuilder directly, so load, asBitmap and asDrawable return that type
        // through this method.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * @see RequestManager#asBitmap()
     */
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because the base asBitmap() goes through as(Class), which this class
        // overrides.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * @see RequestManager#asDrawable()
     */
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }
}
