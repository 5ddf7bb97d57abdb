/*
 * Binds the study list item layout, which has no data variables. mapBindings fills seven slots:
 * the root RelativeLayout at slot 0 and six id-mapped views at slots 1 to 6. The six go to the
 * base fields, while the root stays in mboundView0. Afterwards mDirtyFlags alone records whether a
 * pass is owed. executeBindings clears it without setting anything on the views, so the item's
 * contents are filled by whatever code holds the binding.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class StudyListItemBinding extends StudyListItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_study_list_iv, 1);
        sViewsWithIds.put(R.id.item_study_list_live_tag_ll, 2);
        sViewsWithIds.put(R.id.item_study_list_live_tag_tv, 3);
        sViewsWithIds.put(R.id.item_study_list_live_tag_iv, 4);
        sViewsWithIds.put(R.id.item_study_list_title_tv, 5);
        sViewsWithIds.put(R.id.item_study_list_subtitle_tv, 6);

    }

    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1;

    public StudyListItemBinding(DataBindingComponent bindingComponent, View root) {
        // Seven is the six mapped views plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StudyListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order rather than the slot order. For example, slot 4,
        // the live-tag animation view, is passed second, and slot 6 is passed before slot 5.
        super(bindingComponent, root, 0, (com.facebook.drawee.view.SimpleDraweeView) bindings[1], (com.airbnb.lottie.LottieAnimationView) bindings[4], (android.widget.LinearLayout) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5]);

        // The root is kept only here, because the base has no field for it.
        mboundView0 = (android.widget.RelativeLayout) bindings[0];
        mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is stored, so every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }


}
