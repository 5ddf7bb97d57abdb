/*
 * Binds a root RelativeLayout with a pull-to-refresh list and a loading view, and holds no data
 * variables. After lookup, the root tag is cleared and the binding is attached to the root. A bind
 * pass is then requested. invalidateAll marks the binding dirty, and executeBindings merely clears
 * that mark, so hasPendingBindings reflects only whether this empty pass has run.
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

public class LoadingRefreshBinding extends BaseLoadingRefreshBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * IDs map the list to slot 1 and the loading view to slot 2. The tagged root fills slot 0.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_view, 1);
        sViewsWithIds.put(R.id.loading_view, 2);
    }

    private final RelativeLayout rootLayout;
    /**
     * All bits are set at first. The constructor's invalidateAll narrows them to 0x1, and
     * executeBindings resets them to 0.
     */
    private long dirtyFlags = -1L;

    public LoadingRefreshBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * The super call takes the loading view before the list, so slot 2 is passed ahead of slot 1.
     */
    private LoadingRefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LoadingView) bindings[2], (PullToRefreshRecyclerView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports success for any id yet keeps nothing, since no variable exists to set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The pass has no views to update, so it only clears the flag that invalidateAll set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
