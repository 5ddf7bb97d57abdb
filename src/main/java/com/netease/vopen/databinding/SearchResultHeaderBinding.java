/*
 * Connects the two RecyclerViews of one header layout, found by id, to
 * SearchResultHeaderBindingBase without binding any data. mapBindings fills a three-slot array,
 * with slot 0 holding the root and slots 1 and 2 the sort and label lists. The private constructor
 * casts and passes them up, tags the root with this binding and sets one dirty bit that
 * executeBindings later clears.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * search_result_header: the sort and label rows above the search results.
 */
public class SearchResultHeaderBinding extends SearchResultHeaderBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Both slots hold RecyclerViews, so swapping the slot numbers of sort_recycler and
        // label_recycler would compile and run, but callers would then configure the wrong list.
        sViewsWithIds.put(R.id.sort_recycler, 1);
        sViewsWithIds.put(R.id.label_recycler, 2);
    }

    private final android.view.View mboundView0;

    public SearchResultHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SearchResultHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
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
        // The flag is read under the same lock as the writes, so a check from another thread sees
        // its latest value.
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
