/*
 * Binds the loading-and-refresh layout, which has no data variables. mapBindings fills a
 * three-slot array: slot 0 is the root RelativeLayout, and slots 1 and 2 are the refresh and
 * loading views listed in viewsWithIds. The constructor then marks everything dirty through
 * invalidateAll. executeBindings only clears dirtyFlags, because nothing is set on the views.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class LoadingRefreshBinding2 extends LoadingRefreshBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.refresh_view, 1);
        viewsWithIds.put(R.id.loading_view, 2);

    }

    private long dirtyFlags = -1;

    public LoadingRefreshBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private LoadingRefreshBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the base in reverse order: slot 2 becomes loadingView, slot 1 becomes
        // refreshView and slot 0 becomes rootLayout.
        super(bindingComponent, root, 0, (com.netease.vopen.view.LoadingView) bindings[2], (com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView) bindings[1], (android.widget.RelativeLayout) bindings[0]);

        // rootLayout can be read here only because super has already assigned it from slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so any id is reported as accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }


}
