/*
 * Builds a CalendarPlanItemBinding from an inflated row by resolving each view into a slot of a
 * ten-element array and passing the slots to the base constructor in field order. There are no
 * layout variables or observed fields. The dirty-flag cycle (invalidateAll marks bit 0x1,
 * requestRebind schedules executeBindings, which clears the flag) therefore writes nothing to the
 * views and only keeps hasPendingBindings accurate.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class CalendarPlanItemBindingImpl extends CalendarPlanItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root
        // RelativeLayout, which is why the ids start at 1 and mapBindings is asked for 10 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_calendar_plan_item_corner_iv, 1);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_right_ll, 2);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_live_lottie, 3);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_right_tv, 4);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_arrow_iv, 5);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_title_tv, 6);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_left_tv, 7);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_subtitle_tv, 8);
        sViewsWithIds.put(R.id.sc_calendar_plan_item_divider, 9);
    }

    public CalendarPlanItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order differs from field order, so each cast picks its slot by id; arrowIv takes slot 5
     * because sc_calendar_plan_item_arrow_iv was put at 5 above.
     */
    private CalendarPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (TextView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            );
        // Clears the tag mapBindings used to find the root. setRootTag then stores this binding on
        // the root view so it can be looked up from that view later.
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
