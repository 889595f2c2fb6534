package com.alnelix.stampstory.media;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The entry point for image loader based on {@code com.bumptech.glide}.
 */
public final class ImageLoader {

    /**
     * The cast relies on the request manager this Glide instance hands out being an
     * ImageRequestManager.
     */
    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

}
