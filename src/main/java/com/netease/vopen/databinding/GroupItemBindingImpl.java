/*
 * Supplies GroupItemBinding with views that mapBindings places in a 6-slot array. Slot 0 is the
 * outer RelativeLayout, found by its tag, and slots 1 to 5 come from the ids in sViewsWithIds. The
 * layout has no variables, so onFieldChange never reports a change. The dirty flag only tracks
 * whether executeBindings has run since the last invalidateAll.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class GroupItemBindingImpl extends GroupItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_group_root, 1);
        sViewsWithIds.put(R.id.sc_group_iv, 2);
        sViewsWithIds.put(R.id.sc_group_btn, 3);
        sViewsWithIds.put(R.id.sc_group_title_tv, 4);
        sViewsWithIds.put(R.id.sc_group_subtitle_tv, 5);
    }

    private long mDirtyFlags = -1L;

    /**
     * This outer root is a different view from groupRoot, the inner RelativeLayout in slot 1, and
     * it is kept private.
     */
    private final RelativeLayout rootLayout;

    public GroupItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private GroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass parameters: slot 3 is actionTv, 2 is iconIv,
        // 1 is groupRoot, 5 is subtitleTv and 4 is titleTv.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (SimpleDraweeView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this class uses; any nonzero value makes hasPendingBindings
            // return true.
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
