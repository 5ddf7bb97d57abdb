/*
 * Binds a RelativeLayout root that contains a LinearLayout, into which the item_rate layout is
 * included as a nested CourseRateItemBinding. The include is this binding's one observed local
 * field. A change in it sets flag 0x1, and invalidateAll sets 0x2 and also invalidates the
 * include. executeBindings clears both flags and then runs the include's own pending bindings, so
 * keeping parent and child in step depends on that order of calls.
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
import com.netease.vopen.feature.pay.ui.views.CourseRateStarView;
import com.netease.vopen.feature.pay.ui.views.CourseRateTotalView;

public class CourseRateBindingImpl extends CourseRateBinding  {

    /**
     * 13 slots: the root, the LinearLayout that hosts the include, the included binding, and ids 3
     * to 12.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(
            13);
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits inside slot 1. Its tag name and layout resource tell mapBindings to
        // place the inflated child binding, not a View, in slot 2.
        sIncludes.setIncludes(1,
                new String[] {"item_rate"},
                new int[] {2},
                new int[] {R.layout.item_rate});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rate_total_view, 3);
        sViewsWithIds.put(R.id.no_rate_tips_tv, 4);
        sViewsWithIds.put(R.id.write_rate_enter_layout, 5);
        sViewsWithIds.put(R.id.my_rate_tips_tv, 6);
        sViewsWithIds.put(R.id.write_rate_tv, 7);
        sViewsWithIds.put(R.id.rate_star_view, 8);
        sViewsWithIds.put(R.id.bottom_line, 9);
        sViewsWithIds.put(R.id.sort_layout, 10);
        sViewsWithIds.put(R.id.new_sort_tv, 11);
        sViewsWithIds.put(R.id.hot_sort_tv, 12);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public CourseRateBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The same IncludedLayouts table must go to mapBindings, or slot 2 would not hold a
        // CourseRateItemBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CourseRateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one observable local field, which onFieldChange handles as id 0 for
        // rateInclude. The casts follow the base parameter order, not slot order; bottomLine comes
        // from slot 9, for example.
        super(bindingComponent, root, 1
            , (View) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[6]
            , (CourseRateItemBinding) bindings[2]
            , (TextView) bindings[11]
            , (TextView) bindings[4]
            , (CourseRateStarView) bindings[8]
            , (CourseRateTotalView) bindings[3]
            , (LinearLayout) bindings[10]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        // Both hand-held views have their tags cleared; slot 1 has no id and is found only by its
        // tag.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The include must be invalidated too, or its own bindings would stay stale after a full
        // invalidation of this binding.
        rateInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, because executeBindings is what runs
        // it.
        if (rateInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any id; the included binding is reached through its field, not
        // through a variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onIncludedChanged((CourseRateItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onIncludedChanged(CourseRateItemBinding included, int fieldId) {
        // fieldId 0 means the whole included object changed. It sets flag 0x1 and returns true, so
        // the base class schedules a rebind.
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the include runs, so a change that arrives during that
            // run sets a bit again and is handled on the next pass.
            mDirtyFlags = 0;
        }
        // This lets the include apply its own pending bindings as part of this pass.
        executeBindingsOn(rateInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rateInclude
        flag 1 (0x2L): null
    flag mapping end*/
}
