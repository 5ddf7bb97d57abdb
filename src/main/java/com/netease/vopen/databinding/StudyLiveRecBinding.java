/*
 * Connects the live-study recommendation layout to StudyLiveRecBaseBinding. mapBindings fills a
 * nine-slot array with the FrameLayout root at slot 0 and eight views found by id at slots 1 to 8,
 * and the private constructor casts them and passes them to the base. No variables are bound, so
 * the dirty flag only records whether a pass is pending, and executeBindings just clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class StudyLiveRecBinding extends StudyLiveRecBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_hm_rec_study_live_ll, 1);
        viewsWithIds.put(R.id.item_hm_rec_study_live_iv, 2);
        viewsWithIds.put(R.id.item_hm_rec_study_living_ll, 3);
        viewsWithIds.put(R.id.item_hm_rec_study_live_notice_ll, 4);
        viewsWithIds.put(R.id.item_hm_rec_study_live_name_tv, 5);
        viewsWithIds.put(R.id.item_hm_rec_study_live_tips_tv, 6);
        viewsWithIds.put(R.id.item_hm_rec_study_live_arrow_iv, 7);
        viewsWithIds.put(R.id.item_hm_rec_study_target_no_target_fl, 8);
    }

    // views
    private final FrameLayout root;

    public StudyLiveRecBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus the eight ids in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private StudyLiveRecBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base constructor's order, not slot order; for example, the arrow
        // image at slot 7 goes first and becomes iconView.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (SimpleDraweeView) bindings[2]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[3]
                , (FrameLayout) bindings[8]
        );
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones start with bit 0x1, so hasPendingBindings stays true
        // until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // With nothing to bind, a pass only resets the pending bit to zero.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
