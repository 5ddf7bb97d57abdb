/*
 * Maps a recently learned row's six views into StudyItemBindingBase and otherwise does nothing.
 * The layout has no variables or observed fields, so executeBindings only clears the dirty flags,
 * and the holder code writes the views directly.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * Binding of new_search_recent_learn_item; no variables, the holder writes the views itself.
 */
public class StudyItemBinding extends StudyItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers 1 to 6 must match the bindings[] indexes cast in the private constructor.
        // Slot 0 is the root, hence the 7 passed to mapBindings.
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.current_num_tv, 2);
        sViewsWithIds.put(R.id.total_num_tv, 3);
        sViewsWithIds.put(R.id.learn_time_tv, 4);
        sViewsWithIds.put(R.id.type_img, 5);
        sViewsWithIds.put(R.id.tag_tv, 6);
    }

    public StudyItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StudyItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields: updateRegistration is never called here, so no field change reaches
        // onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests a bind that only resets mDirtyFlags, so hasPendingBindings turns false once it
        // has run.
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
