/*
 * Builds the note pop-up binding from an inflated tree: mapBindings gathers the root and four id'd
 * views, and the private constructor casts them into the parent's fields, tags the root and
 * requests the first rebind. With no variables or observed fields, each rebind just clears the
 * dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class NotePopBindingImpl extends NotePopBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fv_des_note_pop_hot_iv, 1);
        sViewsWithIds.put(R.id.fv_des_note_pop_close_iv, 2);
        sViewsWithIds.put(R.id.fv_des_note_pop_btn, 3);
        sViewsWithIds.put(R.id.fv_des_note_pop_title_tv, 4);
    }

    public NotePopBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array needs 5 entries because the highest slot used is 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotePopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: fv_des_note_pop_btn is slot 3, so bindings[3] becomes popButton; slot 0, the
        // root, becomes rootLayout.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // As the last step, the 0x1 written here replaces the all-ones initial flag value, which
        // is assigned right after the super call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Nothing is stored for any id, and true is returned.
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
