/*
 * Concrete binding for the partition header. mapBindings walks the inflated root once and returns
 * a seven-entry array: the root in entry 0 and the six id-mapped views in entries 1 to 6. The
 * private constructor casts those six into FilterBinding's fields, and the root stays private as
 * mboundView0. No variables or observed fields exist, so a rebind only resets mDirtyFlags from 0x1
 * to 0.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * partition_info_header: the rank row and the filter bar above the partition list.
 */
public class FilterBindingImpl extends FilterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rec_title, 1);
        sViewsWithIds.put(R.id.horizontal_rank_view, 2);
        sViewsWithIds.put(R.id.filter_layout, 3);
        sViewsWithIds.put(R.id.filter_recycle_view, 4);
        sViewsWithIds.put(R.id.filter_iv1, 5);
        sViewsWithIds.put(R.id.filter_iv2, 6);
    }

    private final android.view.View mboundView0;

    public FilterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven is one root entry plus six mapped ids. Any smaller count would overflow the array
        // when index 6 is filled.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (com.netease.vopen.feature.filter.view.HorizontalRankView) bindings[2]
                , (android.widget.RelativeLayout) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[6]
        );
        // The root is read only after super, since that call must come first. Its binding tag is
        // cleared here, and setRootTag then ties this binding to the root view.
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
