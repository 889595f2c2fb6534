package com.alnelix.stampstory.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request manager that hands out {@link ImageRequestBuilder} instances and makes sure
 * every applied request options object is an {@link ImageRequestOptions}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestManager extends l {

    public ImageRequestManager(e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public k a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public k a(String string) {
        return load(string);
    }

    @Override
    protected void a(f options) {
        if (!(options instanceof ImageRequestOptions)) {
            options = new ImageRequestOptions().applyOptions(options);
        }
        super.a(options);
    }

    /**
     * @see l#a(String)
     */
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.a(string);
    }

    /**
     * @see l#a(Class)
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds ImageRequestBuilder directly, so load, asBitmap and asDrawable return that type
        // through this method.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public k f() {
        return asBitmap();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    /**
     * @see l#f()
     */
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because the base f() goes through a(Class), which this class overrides to
        // call as.
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    /**
     * @see l#g()
     */
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.g();
    }
}
