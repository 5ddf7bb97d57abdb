/*
 * Builds the direction tips binding from an inflated view, with no data variables. The constructor
 * sorts the views into a four-slot array and passes them to the base class. executeBindings only
 * clears the dirty flags, so each pass writes nothing to the views. Callers set text, images and
 * listeners themselves through the base class fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class DirectionTipsBinding extends DirectionTipsBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 come from view ids. Slot 0 is the root, which is found by its binding tag.
        sViewsWithIds.put(R.id.top_tips_tv, 1);
        sViewsWithIds.put(R.id.choose_direction_btn, 2);
        sViewsWithIds.put(R.id.close_btn, 3);
    }

    public DirectionTipsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are four slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DirectionTipsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Only the root carried a binding tag, so it is the only view whose tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a full refresh. Because executeBindings writes nothing, this only
                // makes hasPendingBindings return true until the next pass.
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
        // Clearing the flags is the whole binding pass. There are no bound expressions to write.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This returns true for any variable id and stores nothing, because the layout declares no
        // variables.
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
