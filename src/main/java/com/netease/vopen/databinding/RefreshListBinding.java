/*
 * Binds the refreshable list layout, which has no data variables. mapBindings fills five slots:
 * the root RelativeLayout at slot 0 and the four id-mapped views at slots 1 to 4. The constructor
 * passes all five to the base. After that only dirtyFlags changes: invalidateAll sets it,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class RefreshListBinding extends RefreshListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.refresh_view, 1);
        viewsWithIds.put(R.id.loading_view, 2);
        viewsWithIds.put(R.id.empty_layout, 3);
        viewsWithIds.put(R.id.add_note_btn, 4);

    }

    private long dirtyFlags = -1;

    public RefreshListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private RefreshListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 becomes flowlayoutBlock, while slots 4 down to 1 fill the other four
        // fields in parameter order.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[4], (android.widget.LinearLayout) bindings[3], (com.netease.vopen.view.LoadingView) bindings[2], (com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView) bindings[1], (android.widget.RelativeLayout) bindings[0]);

        // flowlayoutBlock holds the root view, so this line clears the root view's plain tag.
        this.flowlayoutBlock.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would work here; the flag only records that a pass is owed.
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
