/*
 * Wraps an inflated note feed item: mapBindings finds the root frame and seven id'd views in one
 * pass, and the private constructor casts them into the parent's fields, keeps the root frame
 * privately, tags it and schedules a rebind. Because there are no variables or observed fields, a
 * rebind only clears the dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class NoteFeedItemBindingImpl extends NoteFeedItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fv_des_note_item_cl, 1);
        sViewsWithIds.put(R.id.fv_des_note_item_title_tv, 2);
        sViewsWithIds.put(R.id.fv_des_note_item_tag_tv, 3);
        sViewsWithIds.put(R.id.fv_des_note_item_divider, 4);
        sViewsWithIds.put(R.id.fv_des_note_item_avata_sdv, 5);
        sViewsWithIds.put(R.id.fv_des_note_item_name_tv, 6);
        sViewsWithIds.put(R.id.fv_des_note_item_bottom_tv, 7);
    }
    // views
    private final FrameLayout rootFrame;

    public NoteFeedItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A length of 8 covers the root in slot 0 plus slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NoteFeedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: fv_des_note_item_avata_sdv maps to slot 5, so bindings[5], cast to
        // SimpleDraweeView, becomes avatarSdv.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[5]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (View) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // The root FrameLayout has no field in the parent, so it is kept only here.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under this binding's lock, then requestRebind asks ViewDataBinding
     * to run executeBindings later.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from invalidateAll until executeBindings zeroes the flags.
     */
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

    /**
     * There are no observed fields, so no change is reported.
     */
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
