/*
 * Binds the exchange list item layout, which has no data variables. mapBindings fills seven slots:
 * the root LinearLayout at slot 0 and six id-mapped views at slots 1 to 6. The six go to the base
 * and the root stays in a private field. After that dirtyFlags only marks a pending pass.
 * executeBindings clears it without setting anything on the views, so prices, titles and images
 * are filled by whatever code holds the binding.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * 学币兑换列表页面item layout
 */
public class XuebiExchangeBinding extends XuebiExchangeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        // The slot numbers here must match the casts in the private constructor; slot 0 is
        // reserved for the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_xuebi_exchange_image_rl, 1);
        viewsWithIds.put(R.id.item_xuebi_exchange_iv, 2);
        viewsWithIds.put(R.id.item_xuebi_exchange_count_tv, 3);
        viewsWithIds.put(R.id.item_xuebi_exchange_title_tv, 4);
        viewsWithIds.put(R.id.item_xuebi_exchange_price_tv, 5);
        viewsWithIds.put(R.id.item_xuebi_exchange_pay_price_tv, 6);

    }

    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public XuebiExchangeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private XuebiExchangeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts go by slot, not by position: slot 3, the count text, goes first, and slot 6,
        // the pay price, goes fourth.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.RelativeLayout) bindings[1]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
        );
        // The base has no root field, so the root LinearLayout from slot 0 is kept here.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings(){
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: return false;
        }
    }
}
