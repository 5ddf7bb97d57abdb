/*
 * Binds a layout made of a pull-to-refresh list and a loading view inside a root layout, with no
 * variables. The constructor gets the root and two id-tagged views from mapBindings, passes all
 * three to BaseRefreshLoadingBinding and marks the binding dirty. executeBindings only clears that
 * mark.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class RefreshLoadingBinding2 extends BaseRefreshLoadingBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot 0 is the root, the list takes slot 1 and the loading view slot 2, so mapBindings is
     * asked for 3 slots.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static  {
        viewsWithIds.put(R.id.refresh_view, 1);
        viewsWithIds.put(R.id.loading_view, 2);
    }

    /**
     * All bits set at first, so the binding reads as pending.
     */
    private long dirtyFlags = -1;
    public RefreshLoadingBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private RefreshLoadingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 goes to the base class as rootLayout, and the line below relies on
        // that field.
        super(bindingComponent, root, 0, (LoadingView)bindings[2], (PullToRefreshRecyclerView)bindings[1], (RelativeLayout)bindings[0]);
        this.rootLayout.setTag(null);
        // Attaches this binding to the root after its layout tag was cleared just above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, since the layout has no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
