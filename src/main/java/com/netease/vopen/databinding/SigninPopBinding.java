/*
 * Captures a layout made of a RelativeLayout root and two FrameLayouts, passing the frames to
 * FrameLayoutPairBinding. It has no variables or observed fields, so binding only toggles one
 * dirty bit: invalidateAll sets it and executeBindings clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class SigninPopBinding extends FrameLayoutPairBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.activity_signin_fl, 1);
        // Slot 0 is the root, so the array built below has size 3.
        sViewsWithIds.put(R.id.activity_signin_pop_fl, 2);
    }

    public SigninPopBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SigninPopBinding(DataBindingComponent bindingComponent, View root, Object[] bindingsArray) {
        // Slot 1 becomes signinFrame and slot 2 becomes signinPopFrame; no field is observed.
        super(bindingComponent, root, 0, (FrameLayout) bindingsArray[1], (FrameLayout) bindingsArray[2]);
        this.rootLayout = (RelativeLayout) bindingsArray[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is reported as set; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
