/*
 * Wraps Glide's RequestBuilder so that each option call returns this subclass and a chain of calls
 * keeps the ImageRequestBuilder type. Every method delegates to the base method named in its @see
 * tag and casts the result back. The casts hold because Glide's option methods return either the
 * same builder or a clone, and clone keeps the runtime class. Instances come from
 * ImageRequestManager.as, which the manager's load, asBitmap and asDrawable go through.
 */
package com.alnelix.stampstory.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose option methods all return {@link ImageRequestBuilder}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // Package-private, so only code in this package, such as ImageRequestManager.as, can create
    // one; the arguments go straight to the base constructor.
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * @see RequestBuilder#centerCrop()
     *
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneCenterCrop() {
        // Glide's centerCrop also sets a matching downsample strategy along with the crop
        // transformation.
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * @see RequestBuilder#fitCenter()
     *
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * @see RequestBuilder#centerInside()
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * @see RequestBuilder#clone()
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneDefault() {
        // The base clone copies the options and keeps the runtime class, so the result is a
        // separate ImageRequestBuilder that can be changed on its own.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * @see RequestBuilder#apply(BaseRequestOptions)
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        // Merges the given options into this builder; a value set in both takes the given one.
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * @see RequestBuilder#sizeMultiplier(float)
     */
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1, e.g. 0.5 loads the image at half the target size.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see RequestBuilder#override(int, int)
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        // Width and height are in pixels and are used in place of the size taken from the target.
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * @see RequestBuilder#skipMemoryCache(boolean)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // true makes the request neither read from nor write to the memory cache.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * @see RequestBuilder#priority(Priority)
     */
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * @see RequestBuilder#diskCacheStrategy(DiskCacheStrategy)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * @see RequestBuilder#set(Option, Object)
     */
    public <Y> ImageRequestBuilder<TranscodeType> setOption(Option<Y> option, Y value) {
        // The generic signature makes the value's type match the option's type at compile time.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    /**
     * @see RequestBuilder#transform(com.bumptech.glide.load.Transformation)
     */
    public ImageRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * @see RequestBuilder#listener(RequestListener)
     */
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added before with this single one.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * @see RequestBuilder#useAnimationPool(boolean)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean toggle) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(toggle);
    }

    /**
     * @see RequestBuilder#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * @see RequestBuilder#decode(Class)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> resourceClass(Class<?> resourceClass) {
        // Calls the base decode, which sets the resource class the request decodes into before
        // transcoding to TranscodeType.
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // A String argument resolves to the more specific load(String) below; both record the
        // model the request will fetch.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#load(String)
     */
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }
}
