/*
 * Fills GroupHeaderPlanItemBinding with the views of its layout and binds no data. mapBindings
 * places six views found by id in slots 1 to 6 and a RelativeLayout in slot 0. The constructor
 * casts each slot and passes it to the superclass, then schedules one pass that only clears the
 * dirty flags.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class GroupHeaderPlanItemBindingImpl extends GroupHeaderPlanItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the constructor; for example,
        // roup_header_plan_item_ll at 6 becomes the LinearLayout argument.
        sViewsWithIds.put(R.id.roup_header_plan_item_iv, 1);
        sViewsWithIds.put(R.id.roup_header_plan_item_end_iv, 2);
        sViewsWithIds.put(R.id.roup_header_plan_item_arrow_iv, 3);
        sViewsWithIds.put(R.id.roup_header_plan_item_title_tv, 4);
        sViewsWithIds.put(R.id.roup_header_plan_item_subtitle_tv, 5);
        sViewsWithIds.put(R.id.roup_header_plan_item_ll, 6);
    }

    public GroupHeaderPlanItemBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Seven slots cover indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private GroupHeaderPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (SimpleDraweeView) bindings[1]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        // rootLayout is slot 0; its tag is cleared, and setRootTag then attaches this binding to
        // the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks a pending pass; there are no variable bits to combine with it.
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
            // Nothing is bound, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
