package com.alnelix.stampstory.media;

import android.graphics.Bitmap;

import com.bumptech.glide.f.a_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.i;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Request options whose option methods all return {@link ImageRequestOptions}.
 */
@SuppressWarnings("unused")
public final class ImageRequestOptions extends f implements Cloneable {

    /**
     * @see f#e()
     */
    public ImageRequestOptions centerCrop() {
        // Each typed method calls the base method and casts, relying on the base returning this
        // same subclass instance.
        return (ImageRequestOptions) super.e();
    }

    /**
     * @see f#f()
     */
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.f();
    }

    /**
     * @see f#g()
     */
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.g();
    }

    /**
     * @see f#h()
     */
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.h();
    }

    /**
     * @see f#i()
     */
    public ImageRequestOptions optionalCenterCrop() {
        //noinspection deprecation
        return (ImageRequestOptions) super.i();
    }

    /**
     * @see f#b()
     */
    public ImageRequestOptions copy() {
        // The copy keeps the ImageRequestOptions type, so clone and b() also return this class.
        return (ImageRequestOptions) super.b();
    }

    /**
     * @see f#b(a_2)
     */
    public ImageRequestOptions applyOptions(a_2<?> other) {
        return (ImageRequestOptions) super.b(other);
    }

    /**
     * @see f#a(float)
     */
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    /**
     * @see f#a(int, int)
     */
    public ImageRequestOptions overrideSize(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    /**
     * @see f#b(boolean)
     */
    public ImageRequestOptions skipMemoryCache(boolean skip) {
        return (ImageRequestOptions) super.b(skip);
    }

    /**
     * @see f#a(i)
     */
    public ImageRequestOptions priority(i priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    /**
     * @see f#a(j)
     */
    public ImageRequestOptions diskCacheStrategy(j diskCacheStrategy) {
        return (ImageRequestOptions) super.a(diskCacheStrategy);
    }

    /**
     * @see f#a(h, Object)
     */
    public <Y> ImageRequestOptions setOption(h<Y> option, Y value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    /**
     * @see f#a(l)
     */
    public ImageRequestOptions transform(l<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    /**
     * @see f#a(boolean)
     */
    public ImageRequestOptions useAnimationPool(boolean toggle) {
        return (ImageRequestOptions) super.a(toggle);
    }

    /**
     * @see f#a(com.bumptech.glide.load.d.a.j)
     */
    public ImageRequestOptions downsample(com.bumptech.glide.load.d.a.j downsampleStrategy) {
        return (ImageRequestOptions) super.a(downsampleStrategy);
    }

    /**
     * @see f#a(Class)
     */
    public ImageRequestOptions resourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.a(resourceClass);
    }

    /**
     * @see f#a(g)
     */
    public ImageRequestOptions encoder(g encoder) {
        return (ImageRequestOptions) super.a(encoder);
    }

    // Base option methods delegate to the typed methods above.
    @Override
    public a_2 a(i arg0) {
        return priority(arg0);
    }

    @Override
    public a_2 a(h arg0, Object arg1) {
        return setOption(arg0, arg1);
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
    public a_2 a(boolean arg0) {
        return useAnimationPool(arg0);
    }

    @Override
    public a_2 a(Class arg0) {
        return resourceClass(arg0);
    }

    @Override
    public a_2 a(j arg0) {
        return diskCacheStrategy(arg0);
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
    public a_2 a(float arg0) {
        return sizeMultiplier(arg0);
    }

    @Override
    public a_2 a(int arg0, int arg1) {
        return overrideSize(arg0, arg1);
    }

    @Override
    public a_2 a(l arg0) {
        return transform(arg0);
    }

    @Override
    public a_2 e() {
        return centerCrop();
    }

    @Override
    public a_2 f() {
        return fitCenter();
    }

    @Override
    public a_2 g() {
        return centerInside();
    }

    @Override
    public a_2 b() {
        return copy();
    }

    /**
     * clone is routed to copy so cloning keeps the subclass type.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public a_2 h() {
        return circleCrop();
    }

    @Override
    public a_2 i() {
        return optionalCenterCrop();
    }
}
