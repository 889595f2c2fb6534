package com.alnelix.stampstory.fragment;

import androidx.fragment.app.Fragment;

/**
 * Abstract base fragment that frees up object references in {@link #onDestroy()}.
 */
public abstract class BaseFragment  extends Fragment {
    /**
     * Called from onDestroy() before the superclass; subclasses release their held references here.
     */
    abstract void clearReferences();

    @Override
    public void onDestroy() {
        clearReferences();
        super.onDestroy();
    }
}
