/*
 * Connects the calendar screen's layout to a binding object that holds view references and binds
 * no data. The public constructor has mapBindings walk the inflated tree into a 16-slot array. The
 * private constructor casts each slot to its view type and passes it to ListPageBase. dirtyFlags
 * only records whether a pass is pending, and executeBindings just clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.ShadowLinearLayout;

public class ActivityScCalendarBinding extends ListPageBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each layout view id to its slot in the mapBindings array. Slot 0 is kept for the root,
     * so ids take slots 1 to 15.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.activity_sc_calendar_titlebar_root, 1);
        viewsWithIds.put(R.id.activity_sc_calendar_title_tv, 2);
        viewsWithIds.put(R.id.activity_sc_calendar_schedule_ll, 3);
        viewsWithIds.put(R.id.activity_sc_calendar_plan_ll, 4);
        viewsWithIds.put(R.id.activity_sc_calendar_plan_add_ll, 5);
        viewsWithIds.put(R.id.activity_sc_calendar_recycler_ll, 6);
        viewsWithIds.put(R.id.activity_sc_calendar_recycler, 7);
        viewsWithIds.put(R.id.activity_sc_calendar_bottom_ll, 8);
        viewsWithIds.put(R.id.activity_sc_calendar_chapter_ll, 9);
        viewsWithIds.put(R.id.activity_sc_calendar_chapter_recyler, 10);
        viewsWithIds.put(R.id.activity_sc_calendar_title, 11);
        viewsWithIds.put(R.id.activity_sc_calendar_add_plan_ll, 12);
        viewsWithIds.put(R.id.activity_sc_calendar_plan_recyler, 13);
        viewsWithIds.put(R.id.activity_sc_calendar_noplan_tv, 14);
        viewsWithIds.put(R.id.loading_view, 15);
    }

    // views
    private final android.widget.RelativeLayout root;

    public ActivityScCalendarBinding(DataBindingComponent bindingComponent, View root) {
        // The size 16 must exceed the highest slot in viewsWithIds; loading_view at slot 15 needs
        // an array of at least 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }

    private ActivityScCalendarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[12]
                , (ShadowLinearLayout) bindings[8]
                , (LinearLayout) bindings[9]
                , (RecyclerView) bindings[10]
                , (TextView) bindings[14]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[4]
                , (RecyclerView) bindings[13]
                , (RecyclerView) bindings[7]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[11]
                , (TextView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (LoadingView) bindings[15]
        );
        // Slot 0 always holds the inflated root; a root that is not a RelativeLayout makes this
        // cast throw ClassCastException.
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from that view later;
        // invalidateAll then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only bit here and means everything must rebind; assigning it replaces
            // the all-ones starting value.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        synchronized (this) {
            // With no expressions to evaluate, a pass only marks the binding clean, so
            // hasPendingBindings then returns false.
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
