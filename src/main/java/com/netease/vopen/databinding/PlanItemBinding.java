/*
 * Finds the eight id-carrying views of one list row and hands them, typed, to PlanItemBindingBase
 * without binding any data. mapBindings fills a nine-slot array from sViewsWithIds, and the
 * private constructor casts slots 1 to 8 in parameter order. A single dirty flag under the object
 * lock then tracks whether a rebind is pending.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * Binding of sc_plan_item: slots 1 to 8 by id, the root at slot 0 by tag. No expressions.
 */
public class PlanItemBinding extends PlanItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_plan_item_iv, 1);
        sViewsWithIds.put(R.id.sc_plan_item_cert_iv, 2);
        sViewsWithIds.put(R.id.sc_plan_item_title_tv, 3);
        sViewsWithIds.put(R.id.sc_plan_item_subtitle_tv, 4);
        sViewsWithIds.put(R.id.sc_plan_item_progress, 5);
        sViewsWithIds.put(R.id.sc_plan_item_progress_tv, 6);
        sViewsWithIds.put(R.id.sc_plan_item_schedule_tv, 7);
        sViewsWithIds.put(R.id.sc_plan_item_more_iv, 8);
    }

    public PlanItemBinding(DataBindingComponent bindingComponent, View root) {
        // The count 9 covers slot 0 plus the eight slots in sViewsWithIds, so any newly mapped id
        // needs a new slot number and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PlanItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If a view's type differs from its cast, for example a plain ProgressBar at slot 5, this
        // throws ClassCastException when the row is inflated.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (HorizontalProgressBar) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (ImageView) bindings[8]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears the flag.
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

    /**
     * Starts with all bits set, but the constructor's invalidateAll call overwrites it with 1
     * before construction ends.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
