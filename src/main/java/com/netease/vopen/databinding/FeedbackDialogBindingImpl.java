/*
 * Concrete binding for a layout whose LinearLayout root holds five views with ids. The public
 * constructor maps the tree into a six-slot array, the private one casts the slots into the base
 * fields in parameter order, and a single dirty flag drives a rebind that has nothing to apply.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

public class FeedbackDialogBindingImpl extends FeedbackDialogBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow id order: the title text is 1, the recycler 2, the edit text 3, the
        // submit text 4 and the layout 5.
        sViewsWithIds.put(R.id.dialog_feedback_title_tv, 1);
        sViewsWithIds.put(R.id.dialog_feedback_recycler, 2);
        sViewsWithIds.put(R.id.dialog_feedback_et, 3);
        sViewsWithIds.put(R.id.dialog_feedback_submit_tv, 4);
        sViewsWithIds.put(R.id.dialog_feedback_cancle_ll, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the root plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order differs from slot order; slot 5 comes first, as cancelLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (EditText) bindings[3]
            , (RecyclerView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared so setRootTag can store this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first invalidation replaces the all-ones initial flag value with 0x1 and queues a
        // rebind.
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
        // The flag is read under the same lock that invalidateAll and executeBindings use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true whatever the id, without storing a value.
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
            // Clearing the flag is the whole pass, because no view here takes a bound value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
