/*
 * Binds the ad feed item layout, which has no variables or expressions, so it only locates views
 * and keeps the dirty-flag bookkeeping ViewDataBinding expects. The public constructor asks
 * mapBindings for a seven-slot array: slot 0 is the root FrameLayout and slots 1 to 6 are the ids
 * in sViewsWithIds. The private constructor then casts those slots into the base fields.
 * executeBindings only clears the flag, so a rebind writes nothing to the views.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class AdFeedBinding extends AdFeedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; these numbers must match the
     * indices cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_ad_feed_cl, 1);
        sViewsWithIds.put(R.id.item_ad_feed_cover_sdv, 2);
        sViewsWithIds.put(R.id.item_ad_feed_title_tv, 3);
        sViewsWithIds.put(R.id.item_ad_feed_tag_tv, 4);
        sViewsWithIds.put(R.id.item_ad_feed_tag_source_tv, 5);
        sViewsWithIds.put(R.id.item_ad_feed_feedback_view, 6);
    }

    // views
    private final android.widget.FrameLayout mboundView0;

    public AdFeedBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AdFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: for example
        // tagSourceTv comes from slot 5 and titleTv from slot 3.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (com.netease.vopen.feature.home.view.AdFeedBackView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones field initializer is replaced when the
                // constructor calls this.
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Returns true for any variable id, though nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
