/*
 * Resolves the 36 calendar header views from the inflated tree and passes them to the base type;
 * there are no variables, so a binding pass only clears the dirty flag. The constructor maps ids
 * to slots, casts each slot, clears the root tag and calls invalidateAll, which sets the flag and
 * requests a pass; executeBindings then resets it to zero, and hasPendingBindings reports on that
 * value. StudyCenterHeaderBinding, which includes this layout, drives these passes through its own
 * invalidateAll and executeBindings.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.view.progressbar.RoundProgressBar;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public class StudyCenterHeaderCalendarBinding extends StudyCenterHeaderCalendarBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes: every child view is found by its id alone.
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 36, with slot 0 being the root; the constructor
        // reads the same numbers, so both sides must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.study_center_header_calendar_ll, 1);
        sViewsWithIds.put(R.id.study_center_header_calendar_recycler, 2);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_root, 3);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_title_tv, 4);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_ll, 5);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_tv, 6);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_modify_iv, 7);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_share_tv, 8);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_sign_tv, 9);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_progress, 10);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_finish_iv, 11);
        sViewsWithIds.put(R.id.study_center_header_calendar_plan_ll, 12);
        sViewsWithIds.put(R.id.study_center_header_calendar_grow_up_root, 13);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_rl, 14);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_logo, 15);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_line1_tv, 16);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_progress, 17);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_divider, 18);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_line2_tv, 19);
        sViewsWithIds.put(R.id.study_center_header_calendar_wminute_level_sdv, 20);
        sViewsWithIds.put(R.id.study_center_header_calendar_grow_up_ll, 21);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_week_root, 22);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_week_title_tv, 23);
        sViewsWithIds.put(R.id.study_center_header_calendar_time_week_rank_tv, 24);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_root, 25);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_title_tv, 26);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_null_rl, 27);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_null_tv, 28);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_null_sdv, 29);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_rl, 30);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_ll, 31);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_sdv, 32);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_tv, 33);
        sViewsWithIds.put(R.id.study_center_header_calendar_medal_totaluse_tv, 34);
        sViewsWithIds.put(R.id.study_center_header_calendar_login_shadow, 35);
        sViewsWithIds.put(R.id.study_center_header_calendar_login_root, 36);
    }
    // views
    private final LinearLayout mboundView0;

    /**
     * -1 sets every bit until the constructor replaces it.
     */
    private long mDirtyFlags = -1L;


    public StudyCenterHeaderCalendarBinding(DataBindingComponent bindingComponent, View root) {
        // 37 slots: the root plus the 36 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private StudyCenterHeaderCalendarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing here is observed. Arguments follow the base parameter
        // order, so the slot numbers jump, e.g. growUpLl is slot 21 and growUpRoot slot 13; a cast
        // that does not match the view at its slot throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[13]
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[36]
            , (View) bindings[35]
            , (LinearLayout) bindings[31]
            , (RelativeLayout) bindings[27]
            , (SimpleDraweeView) bindings[29]
            , (TextView) bindings[28]
            , (RelativeLayout) bindings[30]
            , (RelativeLayout) bindings[25]
            , (SimpleDraweeView) bindings[32]
            , (TextView) bindings[26]
            , (TextView) bindings[34]
            , (TextView) bindings[33]
            , (LinearLayout) bindings[12]
            , (RecyclerView) bindings[2]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[7]
            , (RoundProgressBar) bindings[10]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[24]
            , (RelativeLayout) bindings[22]
            , (TextView) bindings[23]
            , (View) bindings[18]
            , (SimpleDraweeView) bindings[20]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (ImageView) bindings[15]
            , (HorizontalProgressBar) bindings[17]
            , (RelativeLayout) bindings[14]
            );
        // The root is slot 0 and is kept privately, not passed to the base type; its tag is
        // cleared after mapping.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag links the root view back to this binding, so the binding can be found from
        // the view.
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used because the binding has no variables; the value only needs
                // to be non-zero for hasPendingBindings to report work.
                mDirtyFlags = 1L;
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
        // Clearing under the lock pairs with the locked set in invalidateAll: an invalidate that
        // lands after this reset leaves the flag set and schedules another pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }


}
