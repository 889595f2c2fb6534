package com.alnelix.stampstory.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.a_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;

/**
 * Request builder whose option methods all return {@link ImageRequestBuilder}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageRequestBuilder<TranscodeType> extends k implements Cloneable {
    // Package-private, so builders are created only through ImageRequestManager.as.
    ImageRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * @see k#e()
     *
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneCenterCrop() {
        // The clone* methods return a builder with the option applied, as the names say; use the
        // returned builder.
        return (ImageRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * @see k#f()
     *
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.f();
    }

    /**
     * @see k#g()
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.g();
    }

    /**
     * @see k#a()
     * @return ImageRequestBuilder
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> cloneDefault() {
        // Also backs a(), b() and clone(), so every clone path keeps the ImageRequestBuilder type.
        return (ImageRequestBuilder<TranscodeType>) super.a();
    }

    /**
     * @see k#a(a_2)
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * @see k#a(float)
     */
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    /**
     * @see k#a(int, int)
     */
    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.a(width, height);
    }

    /**
     * @see k#b(boolean)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (ImageRequestBuilder<TranscodeType>) super.b(skip);
    }

    /**
     * @see k#a(i)
     */
    public ImageRequestBuilder<TranscodeType> priority(i priority) {
        return (ImageRequestBuilder<TranscodeType>) super.a(priority);
    }

    /**
     * @see k#a(j)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(j diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    /**
     * @see k#a(h, Object)
     */
    public <Y> ImageRequestBuilder<TranscodeType> setOption(h<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.a(option, value);
    }

    /**
     * @see k#a(com.bumptech.glide.load.l)
     */
    public ImageRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transformation);
    }

    /**
     * @see k#a(e)
     */
    public ImageRequestBuilder<TranscodeType> listener(e<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    /**
     * @see k#a(boolean)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean toggle) {
        return (ImageRequestBuilder<TranscodeType>) super.a(toggle);
    }

    /**
     * @see k#a(com.bumptech.glide.load.d.a.j)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.d.a.j downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    /**
     * @see k#a(Class)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> resourceClass(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    /**
     * @see k#a(g)
     */
    @SuppressWarnings("CheckResult") // Not an accessor method.
    public ImageRequestBuilder<TranscodeType> encoder(g encoder) {
        return (ImageRequestBuilder<TranscodeType>) super.a(encoder);
    }

    /**
     * @see k#a(Object)
     */
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // Returns the builder cast to this type so calls can keep chaining on ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    /**
     * @see k#a(String)
     */
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.a(string);
    }

    // Base builder methods delegate to the typed methods above.
    @Override
    public a_2 a(float arg0) {
        return sizeMultiplier(arg0);
    }

    @Override
    public a_2 a(int arg0, int arg1) {
        return overrideSize(arg0, arg1);
    }

    @Override
    public a_2 a(i arg0) {
        return priority(arg0);
    }

    @Override
    public a_2 a(j arg0) {
        return diskCacheStrategy(arg0);
    }

    @Override
    public a_2 a(com.bumptech.glide.load.d.a.j arg0) {
        return downsample(arg0);
    }

    @Override
    public a_2 a(g arg0) {
        return encoder(arg0);
    }

    @Override
    public a_2 a(h arg0, Object arg1) {
        return setOption(arg0, arg1);
    }

    @Override
    public a_2 a(com.bumptech.glide.load.l arg0) {
        return transform(arg0);
    }

    @Override
    public a_2 a(Class arg0) {
        return resourceClass(arg0);
    }

    @Override
    public a_2 a(boolean arg0) {
        return useAnimationPool(arg0);
    }

    @Override
    public k a() {
        return cloneDefault();
    }

    @Override
    public k a(a_2 arg0) {
        return applyOptions(arg0);
    }

    @Override
    public k a(e arg0) {
        return listener(arg0);
    }

    @Override
    public k a(Object arg0) {
        return load(arg0);
    }

    @Override
    public k a(String arg0) {
        return load(arg0);
    }

    // The base b() maps to cloneDefault here, unlike ImageRequestOptions where it maps to copy.
    @Override
    public a_2 b() {
        return cloneDefault();
    }

    @Override
    public a_2 b(a_2 arg0) {
        return applyOptions(arg0);
    }

    @Override
    public a_2 b(boolean arg0) {
        return skipMemoryCache(arg0);
    }

    @Override
    public Object clone() {
        return cloneDefault();
    }

    @Override
    public a_2 e() {
        return cloneCenterCrop();
    }

    @Override
    public a_2 f() {
        return cloneFitCenter();
    }

    @Override
    public a_2 g() {
        return cloneCenterInside();
    }
}
