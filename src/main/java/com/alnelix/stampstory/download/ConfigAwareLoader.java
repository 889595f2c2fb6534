package com.alnelix.stampstory.download;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Base loader that keeps its last result and reloads when a relevant
 * configuration change occurs.
 */
public abstract class ConfigAwareLoader<D> extends androidx.loader.content.AsyncTaskLoader<D> {
    /**
     * This is the last delivered result, which is handed out again on restart and released when it
     * is replaced or reset.
     */
    private D cachedData;
    final ConfigTracker configTracker = new ConfigTracker();
    
    public ConfigAwareLoader(Context cxt) {
        super(cxt);
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(D data) {
        super.onCanceled(data);
        releaseResources (data);
    }

    /**
     * Called when there is new data to deliver to the client.
     * The result is kept for later and passed on to the super class
     * if the loader is started.
     */
    @Override
    public void deliverResult(D data) {
        // A result that arrives after a reset is released and neither cached nor delivered.
        if (isReset() && data != null) {
            releaseResources(data);
            return;
        }

        D oldData = cachedData;
        cachedData = data;
        
        // Deliver the result right away if the loader is started.
        if (isStarted()) {
            super.deliverResult(data);
        }
        
        // The old data is released only after the new data has been delivered, so the client never
        // holds released data.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void releaseResources(D data) {
        // For a simple List<> there is nothing to do.  For something 
        // like a Cursor, we would close it here.
    }

    /**
     * Starts an asynchronous load. A cached result is delivered immediately;
     * a new load is forced if the content changed, nothing is cached yet or
     * the configuration changed.
     */
    @Override
    protected void onStartLoading() {
        final D cd = cachedData;

        // A cached result is shown immediately; a reload may still follow.
        if (null != cd) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(cd);
        }

        // This is called on every start so the tracker always holds the latest configuration to
        // compare against.
        final boolean configChanged = configTracker.hasConfigChanged(getContext().getResources());
        if (takeContentChanged() || cachedData == null || configChanged) {
            // If the data has changed since the last time it was loaded or is not currently available, start a load.
            forceLoad();
        }
    }
    
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    
    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'cachedData' if needed.
        D cd = cachedData;
        if (null != cd) {
            releaseResources(cd);
            cachedData = null;
        }
    }
    
    /**
     * Helper class to check for configuration changes that should force a
     * reload.
     */
    private static class ConfigTracker {
        final Configuration configuration = new Configuration();
        /**
         * This starts at 0, so the first check always reports a change and stores the current
         * density.
         */
        int densityDpi;

        boolean hasConfigChanged(Resources _resources) {
            int changes = configuration.updateFrom(_resources.getConfiguration());

            boolean densityChanges = densityDpi != _resources.getDisplayMetrics().densityDpi;
            densityChanges = densityChanges
                                || (changes & (ActivityInfo.CONFIG_LOCALE
                                        | ActivityInfo.CONFIG_UI_MODE
                                        | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0;

            if (densityChanges) {
                densityDpi = _resources.getDisplayMetrics().densityDpi;
                return true;
            }

            return false;
        }
    }
}
