/*
 * Concrete binding for the study-calendar month header. mapBindings fills a three-entry array from
 * the inflated root, and the arrow ImageView and month TextView are cast from entries 1 and 2 into
 * the parent's fields. It declares no variables, so setVariable rejects every id and
 * executeBindings only clears the pending flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * Binding of calendar_item_month: slots 1 to 2 by id, the root at slot 0 by tag. No expressions.
 */
public class CalendarItemMonthBinding2 extends CalendarItemMonthBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendar_item_month_arrow_iv, 1);
        sViewsWithIds.put(R.id.calendar_item_month_tv, 2);
    }

    public CalendarItemMonthBinding2(DataBindingComponent bindingComponent, View root) {
        // The count 3 covers the root plus the two id-mapped views. It must exceed the largest
        // index in sViewsWithIds, or filling index 2 would run past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CalendarItemMonthBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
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
        // True from construction, because invalidateAll leaves 0x1, until executeBindings sets the
        // flags back to 0.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
