/*
 * Concrete binding for the study-calendar day cell. The public constructor has
 * ViewDataBinding.mapBindings collect a five-entry array from the inflated root, and the private
 * constructor casts entries 1 to 4 into the parent's view fields. There are no variables and no
 * observed fields, so its rebind cycle only moves mDirtyFlags between 0x1 (pending) and 0 (clean).
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * Binding of calendar_item: slots 1 to 4 by id, the root at slot 0 by tag. No expressions.
 */
public class CalendarItemBinding3 extends CalendarItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each layout id to its index in the bindings array. A view missing from the layout
        // leaves its entry null, and the cast passes that null into the field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendar_item_day_tv, 1);
        sViewsWithIds.put(R.id.calendar_item_check_iv, 2);
        sViewsWithIds.put(R.id.calendar_item_range_bg, 3);
        sViewsWithIds.put(R.id.calendar_item_range_edge, 4);
    }

    public CalendarItemBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CalendarItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (SimpleDraweeView) bindings[3]
                , (ImageView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Field initialisers run right after super returns, so mDirtyFlags is all ones at this
        // point. invalidateAll overwrites it with 0x1 and schedules the first executeBindings.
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
