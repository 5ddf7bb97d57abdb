/*
 * Concrete binding that maps a RelativeLayout root holding a refresh view and a loading view into
 * three slots. The slots are passed to the FragCourseRateBinding constructor, and the root becomes
 * its rootLayout field. The rebind cycle has one flag and nothing to bind.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class LoadingRefreshBindingImpl extends FragCourseRateBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The refresh view takes slot 1 and the loading view slot 2, but the constructor passes
        // slot 2 first to match the base parameter order.
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.loading_view, 2);
    }

    public LoadingRefreshBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 is the root plus the two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LoadingRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes in as the third argument, so the base class holds it as
        // rootLayout.
        super(bindingComponent, root, 0
            , (LoadingView) bindings[2]
            , (PullToRefreshRecyclerView) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        // The root's tag is cleared so setRootTag can attach this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; invalidating sets it and queues a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }
}
