/*
 * Concrete binding for a layout whose FrameLayout root holds three views with ids. The public
 * constructor maps the inflated tree into a four-slot array, and the private one casts the slots
 * into the base fields. The dirty-flag methods then run a rebind cycle with no expressions to
 * apply.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;

public class AdFeedbackBindingImpl extends AdFeedbackBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_feedback_right_rl, 1);
        sViewsWithIds.put(R.id.ad_feedback_left_rl, 2);
        sViewsWithIds.put(R.id.ad_feedback_mask_rl, 3);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public AdFeedbackBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the array size: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AdFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's tag is cleared so that setRootTag can attach this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones field initializer with the single 0x1 flag and
        // schedules the first rebind.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        // mDirtyFlags is only touched under this object's lock, which hasPendingBindings and
        // executeBindings share.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This is true from invalidateAll until executeBindings clears the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, because this binding holds no
        // variables.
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
            // There are no expressions to evaluate, so a rebind only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
