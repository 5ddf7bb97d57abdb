/*
 * Concrete binding for that layout. Five view ids map to slots 1-5 of the array that mapBindings
 * fills, and slot 0 is the root. The private constructor casts all six slots into the superclass
 * fields. With nothing bound to data, one dirty bit marks a pending rebind, and executeBindings
 * only clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class ScBuyLiveItemBindingImpl extends ScBuyLiveItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sc_buy_live_item_iv_root, 1);
        sViewsWithIds.put(R.id.sc_buy_live_item_iv, 2);
        sViewsWithIds.put(R.id.sc_buy_live_item_count_tv, 3);
        sViewsWithIds.put(R.id.sc_buy_live_item_title_tv, 4);
        sViewsWithIds.put(R.id.sc_buy_live_item_subtitle_tv, 5);
    }

    public ScBuyLiveItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 slots: the root at index 0 plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ScBuyLiveItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters, so the subtitle is read from slot 5 before
        // the title from slot 4.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (SimpleDraweeView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );
        // rootLayout was set from slot 0 by the superclass constructor; its tag is cleared after
        // mapping.
        this.rootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, as there are no variable fields.
        boolean variableSet = true;
        return variableSet;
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

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
