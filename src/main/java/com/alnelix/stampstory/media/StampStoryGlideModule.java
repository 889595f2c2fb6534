package com.alnelix.stampstory.media;

// Application-level Glide module of the app.
public final class StampStoryGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
