/*
 * Binds a layout made of a background view, an action bar with a back button and a title, a
 * pull-to-refresh list and a loading view, and passes each view to RecyclerPageBinding so callers
 * reach them through its fields. The layout has no binding expressions, so mDirtyFlags is the only
 * state. Construction and invalidateAll mark it dirty and request a rebind, and executeBindings
 * clears it without touching any view.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class CommunityRefreshBinding extends RecyclerPageBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, which is found by
     * its tag rather than by an id, so the array needs 7 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll resets it
     * to 0x1.
     */
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds.put(R.id.top_background_view, 1);
        sViewsWithIds.put(R.id.actionbar_layout, 2);
        sViewsWithIds.put(R.id.back_iv, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.refresh_view, 5);
        sViewsWithIds.put(R.id.loading_view, 6);
    }
    
    public CommunityRefreshBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    
    private CommunityRefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[2]
                , (ImageView) bindings[3]
                , (LoadingView) bindings[6]
                , (PullToRefreshRecyclerView) bindings[5]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[4]
                , (View) bindings[1]
                );
        // contentLayout is the slot-0 root passed as the fifth view. Its tag was only needed by
        // mapBindings to locate it, so it is cleared here.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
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
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) { 
            default:
                return false;
        }
    }
}
