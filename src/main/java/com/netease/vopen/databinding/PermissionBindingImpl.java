/*
 * Concrete binding for the permission layout. The id table puts the inner layout, the title and
 * the description in slots 1-3, and slot 0 is the root RelativeLayout. The private constructor
 * casts these slots into the superclass fields. No data is bound, so invalidateAll sets one dirty
 * bit and executeBindings only clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class PermissionBindingImpl extends PermissionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.root_layout names the inner LinearLayout at slot 1, not the root view, which takes
        // slot 0 as a RelativeLayout.
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.permission_title_tv, 2);
        sViewsWithIds.put(R.id.permission_des_tv, 3);
    }

    // views
    private final RelativeLayout rootLayout;

    public PermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The description comes from slot 3 and the title from slot 2 because the superclass takes
        // the description first.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[1]
        );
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
    public boolean setVariable(int variableId, Object variable) {
        // Reports every id as set without storing anything; the class has no variable fields.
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
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
