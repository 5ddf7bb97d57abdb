/*
 * Connects one inflated layout to SearchThirdBindingBase without binding any data. mapBindings
 * fills a six-slot array from sViewsWithIds, with slot 0 for the root and slots 1 to 5 for the
 * views. The private constructor casts each slot and passes them up in order, then sets one dirty
 * bit and requests a rebind. executeBindings only clears that bit.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * search_third_content_layout: the five views of the external video result, found by id.
 */
public class SearchThirdBinding extends SearchThirdBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The map is created in its initializer and filled in the static block below. Both run in
     * textual order when the class loads, so the map is complete before any constructor reads it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.search_third_image_sdv, 1);
        sViewsWithIds.put(R.id.content_title_tv, 2);
        sViewsWithIds.put(R.id.content_source_tv, 3);
        sViewsWithIds.put(R.id.content_source_sdv, 4);
        sViewsWithIds.put(R.id.item_episodes, 5);
    }

    private final android.view.View mboundView0;

    public SearchThirdBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SearchThirdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 4 are both SimpleDraweeView, and slots 2, 3 and 5 are all TextView. A
        // mismatch between these casts and the id slots therefore shows up only as wrong content,
        // not as an exception.
        super(bindingComponent, root, 0,
            (com.facebook.drawee.view.SimpleDraweeView) bindings[1], (android.widget.TextView) bindings[2],
            (android.widget.TextView) bindings[3], (com.facebook.drawee.view.SimpleDraweeView) bindings[4],
            (android.widget.TextView) bindings[5]);
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to an expression; the holders set the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
