package com.alnelix.stampstory.fragment;

import android.support.v4.app.Fragment;

/**
 * Abstract base fragment that frees up object references in {@link #d()}.
 */
public abstract class BaseFragment  extends Fragment {
    /**
     * Called from d() before the superclass; subclasses release their held references here.
     */
    abstract void clearReferences();

    @Override
    public void d() {
        clearReferences();
        super.d();
    }
}
