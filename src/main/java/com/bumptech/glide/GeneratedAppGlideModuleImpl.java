// Hand-written stand-in for the class Glide's annotation processor generates from StampStoryGlideModule.
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.alnelix.stampstory.media.ImageRequestManager;
import com.alnelix.stampstory.media.StampStoryGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;
import java.util.Collections;
import java.util.Set;

/**
 * Passes Glide's app-module hooks to a single StampStoryGlideModule instance and makes Glide build
 * its request managers as ImageRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final StampStoryGlideModule appGlideModule = new StampStoryGlideModule();

  /**
   * The context is not used; the delegate module comes from the field initializer.
   */
  public GeneratedAppGlideModuleImpl(Context context) { }

  @Override public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override public boolean isManifestParsingEnabled() { return appGlideModule.isManifestParsingEnabled(); }

  /**
   * An empty set excludes no module classes.
   */
  @NonNull @Override Set<Class<?>> getExcludedModuleClasses() { return Collections.emptySet(); }

  @NonNull @Override RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // The constructor reference must match the build method of RequestManagerFactory, so every
    // RequestManager Glide creates here is an ImageRequestManager.
    return ImageRequestManager::new;
  }
}
