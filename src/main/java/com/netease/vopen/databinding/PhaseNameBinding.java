/*
 * Builds the phase name binding from an inflated view, with no data variables. The constructor
 * maps two slots: the tagged root, which is kept privately, and the name text, which goes to the
 * base class. A binding pass only clears the flags, so the name text is set by the caller.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class PhaseNameBinding extends PhaseNameBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the name text, found by id. Slot 0 is the root, found by its binding tag.
        sViewsWithIds.put(R.id.phase_name_tv, 1);
    }
    private final android.widget.RelativeLayout rootLayout;

    public PhaseNameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are two slots: the root and the single mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PhaseNameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // The root is not exposed by the base class, so it is stored here. Its binding tag is
        // cleared so the tag is free for app use.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets only the refresh bit, and the pass it requests writes nothing.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags is the whole pass. It makes hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This returns true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
