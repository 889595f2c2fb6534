/*
 * Subclass of Glide's RequestOptions whose option methods delegate to the base method named in
 * each @see tag and cast the result back, so a chain of calls keeps the ImageRequestOptions type.
 * ImageRequestManager converts any other options object into one of these through applyOptions.
 * The casts rely on the base methods returning this object or a clone, and a clone keeps the
 * runtime class.
 */
package com.alnelix.stampstory.media;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose option methods all return {@link ImageRequestOptions}.
 */
@SuppressWarnings("unused")
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    /**
     * @see RequestOptions#centerCrop()
     */
    public ImageRequestOptions centerCrop() {
        // Like fitCenter, centerInside and circleCrop below, this also sets a matching downsample
        // strategy in the base options.
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * @see RequestOptions#fitCenter()
     */
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    /**
     * @see RequestOptions#centerInside()
     */
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    /**
     * @see RequestOptions#circleCrop()
     */
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    /**
     * @see RequestOptions#optionalCenterCrop()
     */
    public ImageRequestOptions optionalCenterCrop() {
        //noinspection deprecation
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    /**
     * @see RequestOptions#clone()
     */
    public ImageRequestOptions copy() {
        // The copy keeps the ImageRequestOptions type, as the base clone() keeps the runtime class.
        return (ImageRequestOptions) super.clone();
    }

    /**
     * @see RequestOptions#apply(BaseRequestOptions)
     */
    public ImageRequestOptions applyOptions(BaseRequestOptions<?> other) {
        // Copies the other object's set values onto this one; ImageRequestManager calls it on a
        // fresh instance to turn a plain RequestOptions into this type.
        return (ImageRequestOptions) super.apply(other);
    }

    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1, e.g. 0.25 loads at a quarter of the target size.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    public ImageRequestOptions overrideSize(int width, int height) {
        // Width and height are in pixels and take the place of the target's own size.
        return (ImageRequestOptions) super.override(width, height);
    }

    /**
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        // true stops the request from both reading and writing the memory cache.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * @see RequestOptions#priority(Priority)
     */
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * @see RequestOptions#set(Option, Object)
     */
    public <Y> ImageRequestOptions setOption(Option<Y> option, Y value) {
        // The generic signature ties the value's type to the option's type.
        return (ImageRequestOptions) super.set(option, value);
    }

    /**
     * @see RequestOptions#transform(Transformation)
     */
    public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    /**
     * @see RequestOptions#useAnimationPool(boolean)
     */
    public ImageRequestOptions useAnimationPool(boolean toggle) {
        return (ImageRequestOptions) super.useAnimationPool(toggle);
    }

    /**
     * @see RequestOptions#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    public ImageRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    public ImageRequestOptions resourceClass(Class<?> resourceClass) {
        // Calls the base decode, which sets the resource class that requests built from these
        // options decode into.
        return (ImageRequestOptions) super.decode(resourceClass);
    }
}
