/*
 * Connects the study-target recommendation layout to TargetRecBaseBinding. mapBindings fills a
 * six-slot array with the FrameLayout root at slot 0 and five views found by id at slots 1 to 5,
 * and the private constructor casts them for the base. Because no variables exist, dirtyFlags only
 * records a pending pass, which executeBindings clears.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class TargetRecBinding extends TargetRecBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_hm_rec_study_target_ll, 1);
        viewsWithIds.put(R.id.item_hm_rec_study_target_iv, 2);
        viewsWithIds.put(R.id.item_hm_rec_study_target_process_tv, 3);
        viewsWithIds.put(R.id.item_hm_rec_study_target_name_tv, 4);
        viewsWithIds.put(R.id.item_hm_rec_study_target_no_target_fl, 5);
    }

    // views
    private final FrameLayout root;

    public TargetRecBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private TargetRecBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views follow the base parameter order, not slot order; for example, the avatar at slot 2
        // is passed first, the target layout at slot 1 second, and the process text at slot 3
        // last.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[2]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[4]
                , (FrameLayout) bindings[5]
                , (TextView) bindings[3]
        );
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Registers this binding on the root view, then sets bit 0x1 so hasPendingBindings stays
        // true until the first pass.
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
        // Nothing is bound, so a pass only resets the pending bit.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
