/*
 * Supplies TargetHeaderBinding with views from a 4-slot array built by mapBindings. Slot 0 is the
 * root, found by its tag, and slots 1 to 3 are the ids in sViewsWithIds. The layout binds no
 * expressions, so after construction the only work is the dirty-flag cycle: invalidateAll sets 0x1
 * and requests a rebind, and executeBindings resets the flag to 0.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class TargetHeaderBindingImpl extends TargetHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_header_target_reycler_item_title_tv, 1);
        sViewsWithIds.put(R.id.sc_header_target_reycler_item_status_tv, 2);
        sViewsWithIds.put(R.id.sc_header_target_reycler_item_tips_tv, 3);
    }

    private long mDirtyFlags = -1L;

    public TargetHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TargetHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, so slot 2 becomes statusTv, slot 3
        // tipsTv and slot 1 titleTv.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
        );
        // Only the root was located by tag; the three text views were matched by id, so only the
        // root's tag is cleared.
        this.root.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
