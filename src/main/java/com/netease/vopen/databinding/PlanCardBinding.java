/*
 * Connects the five id-carrying views of one layout to PlanCardBindingBase without binding any
 * data. The public constructor has mapBindings walk the view tree into a six-slot array, with the
 * root at slot 0 and the ids at slots 1 to 5 as listed in sViewsWithIds. The private constructor
 * then casts each slot and passes it up in parameter order. A single dirty flag, read and written
 * under the object lock, is set by invalidateAll, cleared by executeBindings and reported by
 * hasPendingBindings.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * frag_search_sc_plan_item: a study plan in the search results.
 */
public class PlanCardBinding extends PlanCardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. These numbers must match the
        // indexes cast in the private constructor; otherwise a view lands in the wrong field, or
        // fails its cast when the types differ.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_plan_icon_sdv, 1);
        sViewsWithIds.put(R.id.plan_title_tv, 2);
        sViewsWithIds.put(R.id.plan_info_tv, 3);
        sViewsWithIds.put(R.id.plan_count_tv, 4);
        sViewsWithIds.put(R.id.plan_target_name_tv, 5);
    }

    private final android.view.View mboundView0;

    public PlanCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PlanCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to an expression; the holders set the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
