/*
 * Supplies DirectionBinding with the direction layout's views. mapBindings fills a 4-slot array:
 * slot 0 is the root RelativeLayout and slots 1 to 3 are the ids listed in sViewsWithIds. No
 * expressions are bound, so executeBindings only clears mDirtyFlags. invalidateAll sets that flag
 * to 0x1, and hasPendingBindings reports true while it is nonzero.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class DirectionBindingImpl extends DirectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_hm_direction_title_tv, 1);
        sViewsWithIds.put(R.id.sc_hm_direction_btn, 2);
        sViewsWithIds.put(R.id.sc_hm_direction_tv, 3);
    }

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public DirectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DirectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 2 becomes
        // directionBtn, slot 1 titleTv and slot 3 directionTv.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
        );
        // The root is not exposed to callers. Clearing its tag removes the marker mapBindings used
        // to find it.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
