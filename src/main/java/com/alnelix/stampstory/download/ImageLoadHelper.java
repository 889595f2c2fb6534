/*
 * Shows an image in an ImageView from a locally stored file through ImageLoader, or falls back to
 * resource placeholders. One placeholder is used when a filename is given but the file is absent;
 * another is used when no filename is given at all.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alnelix.stampstory.media.ImageLoader;

/**
 * Image loading proxy
 */
public class ImageLoadHelper {
    public static void loadImage(Context context, ImageView imgView, String filename, String url, int placeholderId, int noUrlPlaceholderId) {
        if (!TextUtils.isEmpty(filename)) {
            if (ImageFileUtils.exists(filename)) {
                ImageLoader.with(context).load(ImageFileUtils.resolvePath(filename)).into(imgView);
            }
            else {
                // Image not stored locally yet, show the placeholder
                setImageOrPlaceholder(imgView, placeholderId);
            }
        }
        else {
            setImageOrPlaceholder(imgView, noUrlPlaceholderId);
        }
    }

    /**
     * A resource id of 0 means there is no placeholder, so the view's layout height is set to 0
     * and its image cleared, which collapses the view.
     */
    private static void setImageOrPlaceholder(ImageView imgView, int resId) {
        if (0 != resId) {
            imgView.setImageResource(resId);
        }
        else {
            imgView.getLayoutParams().height = 0;
            imgView.setImageDrawable(null);
        }
    }
}
