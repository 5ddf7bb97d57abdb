/*
 * Fills RefreshLayoutBinding with the three views of its layout and binds no data. refresh_view
 * and loading_view are found by id in slots 1 and 2, and slot 0 holds the RelativeLayout. The
 * constructor passes these to the superclass in reverse slot order. A pass only clears the pending
 * flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class RefreshLayoutBindingImpl extends RefreshLayoutBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_view, 1);
        // Slot numbers here must match the casts in the constructor: slot 2 becomes loadingView
        // and slot 1 becomes refreshView.
        sViewsWithIds.put(R.id.loading_view, 2);
    }

    public RefreshLayoutBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Three slots cover indices 0 to 2; with sIncludes null, mapBindings is given no
        // included-layout data.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, RefreshLayoutBindingImpl.sIncludes, sViewsWithIds));
    }
    private RefreshLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LoadingView) bindings[2]
            , (PullToRefreshRecyclerView) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        // Slot 0 is rootLayout; its tag is cleared before setRootTag attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x1 and schedules a pass, which only clears the flag again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flags is the whole pass, and hasPendingBindings
        // returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
