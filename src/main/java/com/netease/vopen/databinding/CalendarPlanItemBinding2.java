/*
 * Concrete binding for a study-plan row in the calendar. It fills PlanItemBinding2's four views, a
 * LinearLayout and three TextViews, from entries 1 to 4 of the array that mapBindings builds.
 * setVariable and onFieldChange both return false, so the views change only when callers set them
 * directly.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * Binding of calendar_plan_item: slots 1 to 4 by id, the root at slot 0 by tag. No expressions.
 */
public class CalendarPlanItemBinding2 extends PlanItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These indexes must match the argument order of the super call below. The three TextView
        // ids share a type, so swapping two indexes would compile and put the wrong TextView in
        // each field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendar_plan_item_ll, 1);
        sViewsWithIds.put(R.id.calendar_plan_item_name_tv, 2);
        sViewsWithIds.put(R.id.calendar_plan_item_rate_tv, 3);
        sViewsWithIds.put(R.id.calendar_plan_item_finished_tv, 4);
    }

    public CalendarPlanItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CalendarPlanItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because no variable is declared, so a caller that sets
        // variables generically learns the value was not taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
