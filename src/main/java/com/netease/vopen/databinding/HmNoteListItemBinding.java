/*
 * Connects the note-list item layout to HmNoteListBaseBinding. mapBindings fills a two-slot array
 * with the ConstraintLayout root at slot 0 and the RecyclerView found by id at slot 1. No
 * variables are bound, so dirtyFlags only records a pending pass, and executeBindings just clears
 * it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class HmNoteListItemBinding extends HmNoteListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_hm_note_recycler, 1);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    public HmNoteListItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots cover the root and item_hm_note_recycler, the one id in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private HmNoteListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Registers this binding on the root view, then invalidateAll sets bit 0x1 so a first pass
        // is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
        synchronized (this) {
            // Nothing is bound, so a pass only clears the pending bit.
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
