/*
 * Binds a single TextView, the layout's root, to a TargetBean. setTarget stores the bean and marks
 * the binding dirty, and executeBindings writes the bean's name into that view. Nothing is
 * observed, so a later change to the bean's name shows only after setTarget or invalidateAll is
 * called again.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.BR;

/**
 * sc_plan_guide_direction_item: a direction title showing the target's name.
 */
public class TargetItemBinding3 extends TargetTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public TargetItemBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private TargetItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root view itself, which in this layout is the TextView the base
        // keeps.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[0]
        );
        // this.root is the base's view field, while the bare root is the constructor's parameter;
        // both refer to the mapped root view.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.target == variableId) {
            setTarget((com.netease.vopen.feature.studycenter.beans.TargetBean) variable);
            return true;
        }
        return false;
    }

    public void setTarget(com.netease.vopen.feature.studycenter.beans.TargetBean target) {
        this.mTarget = target;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a setTarget arriving during the bind
            // marks the binding dirty again rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The title shows the target's name (none while no target is set).
        if (dirtyFlags != 0) {
            // With no target the text is null, which a TextView shows as empty.
            this.root.setText(mTarget != null ? mTarget.name : null);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
