/*
 * Builds the note draft binding by scanning the inflated tree once with mapBindings, casting the
 * views found into the parent's fields and keeping the root locally. After tagging the root it
 * marks itself dirty; with no variables or observed fields, executeBindings has nothing to apply
 * and only resets the flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class NoteDraftBindingImpl extends NoteDraftBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sort_layout, 1);
        sViewsWithIds.put(R.id.all_note_title, 2);
        sViewsWithIds.put(R.id.all_note_num, 3);
        sViewsWithIds.put(R.id.sort_type_tv, 4);
        sViewsWithIds.put(R.id.publish_bar_container, 5);
        sViewsWithIds.put(R.id.note_draft_layout, 6);
        sViewsWithIds.put(R.id.continue_edit_note_tv, 7);
    }
    // views
    private final LinearLayout rootLayout;

    public NoteDraftBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 8 slots: the root at 0 and the seven ids listed above at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NoteDraftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: all_note_num is slot 3 and all_note_title is slot 2, so bindings[3] becomes
        // noteNumTv and bindings[2] becomes noteTitleTv.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[6]
            , (FrameLayout) bindings[5]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once its view has been captured; setRootTag then stores
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
     * Accepts any variable id, stores nothing and reports true.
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

    /**
     * Only resets the flags, so hasPendingBindings reports false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
