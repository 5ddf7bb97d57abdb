/*
 * Turns an inflated calendar dialog view tree into a binding: the public constructor scans the
 * tree once through mapBindings, and the private one casts the found views into the parent's
 * fields, tags the root and marks everything dirty. The layout declares no variables or observed
 * fields, so a rebind does nothing but clear the dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

public class CalendarDialogBindingImpl extends CalendarDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id is mapped to its slot in the array mapBindings returns; slot 0 belongs to the
        // root view, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_sc_calendar_recycler, 1);
        sViewsWithIds.put(R.id.dialog_sc_calendar_null_ll, 2);
        sViewsWithIds.put(R.id.dialog_sc_calendar_sv, 3);
        sViewsWithIds.put(R.id.dialog_sc_calendar_ll, 4);
    }

    public CalendarDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 5 is the highest slot used (4) plus one, so the array is long enough for
        // bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CalendarDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: the view with id dialog_sc_calendar_ll sits in slot 4 and becomes
        // contentLayout, and the root in slot 0 becomes rootLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[2]
            , (RecyclerView) bindings[1]
            , (LinearLayout) bindings[0]
            , (ScrollView) bindings[3]
            );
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
