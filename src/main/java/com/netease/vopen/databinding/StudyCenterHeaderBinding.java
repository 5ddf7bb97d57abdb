/*
 * Wraps a layout whose root includes the calendar layout: the constructor takes the included
 * calendar binding from the mapped array and observes it as local field 0. Invalidating, checking
 * for pending work and executing each handle this binding's own flag and then forward to the
 * calendar, so refreshing the header also refreshes the child.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class StudyCenterHeaderBinding extends StudyCenterHeaderBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: the root at 0 includes the calendar layout, and that layout's binding is
        // placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"study_center_header_calendar"}, new int[] {1}, new int[] {R.layout.study_center_header_calendar});
        sViewsWithIds = null;
    }
    // views
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;


    public StudyCenterHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private StudyCenterHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared because the calendar binding is observed, which is how its
        // changes reach onFieldChange.
        super(bindingComponent, root, 1
            , (StudyCenterHeaderCalendarBaseBinding) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
        }
        // Also invalidates the child, so a full refresh reaches the calendar views too.
        calendar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (calendar.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                return onChangeCalendar((com.netease.vopen.databinding.StudyCenterHeaderCalendarBaseBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A change reported with field id 0 marks bit 0x1 dirty and returns true so a rebind is
     * scheduled; any other field id is ignored.
     */
    private boolean onChangeCalendar(StudyCenterHeaderCalendarBaseBinding CalendarCalendar, int fieldId) {
        switch (fieldId) {
            case 0: {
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
            mDirtyFlags = 0;
        }
        // Runs the calendar's pending bindings in the same pass, after this binding's own flag is
        // cleared.
        executeBindingsOn(calendar);
    }


}
