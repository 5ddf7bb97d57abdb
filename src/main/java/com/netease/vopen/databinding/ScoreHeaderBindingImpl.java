/*
 * Concrete binding for a layout whose RelativeLayout root holds four views with ids. The public
 * constructor maps them into a five-slot array, and the private constructor reorders the slots
 * into the base parameter order. One dirty flag drives a rebind with nothing to apply.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

public class ScoreHeaderBindingImpl extends ScoreHeaderBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow id order: totalStarLayout is 1, scoreTv 2, rateNumTv 3 and starStateLayout
        // 4.
        sViewsWithIds.put(R.id.total_star_layout, 1);
        sViewsWithIds.put(R.id.score_tv, 2);
        sViewsWithIds.put(R.id.rate_num_tv, 3);
        sViewsWithIds.put(R.id.star_state_layout, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ScoreHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ScoreHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are reordered to the base parameters: slot 3 becomes rateNumTv and slot 1
        // becomes totalStarLayout.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ExcludeFontPaddingTextView) bindings[2]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared so setRootTag can attach this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This sets the single flag and queues the first rebind.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The write is locked because hasPendingBindings and executeBindings read the same
                // field.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between invalidation and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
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
            // Nothing here is bound to data, so resetting the flag ends the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
