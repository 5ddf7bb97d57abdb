/*
 * Binds the sign-in prize item layout, which has no data variables. mapBindings fills thirteen
 * slots: slot 0 is the root LinearLayout and slots 1 to 12 are the views in viewsWithIds. The
 * constructor hands all thirteen to the SigninPrizeBinding constructor. From then on dirtyFlags
 * only tracks whether a pass is owed. executeBindings clears it and sets nothing, so any change to
 * these views has to come from the code that holds the binding.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * 签到奖励item layout
 */
public class SigninPrizeItemBinding extends SigninPrizeBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Each id maps to a fixed slot. Adding a view needs a new id here, a larger slot count in
        // the public constructor and a matching cast in the super call.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.item_signin_prize_top_rl, 1);
        viewsWithIds.put(R.id.item_signin_prize_top_iv, 2);
        viewsWithIds.put(R.id.item_signin_prize_top_get_status_tv, 3);
        viewsWithIds.put(R.id.item_signin_prize_top_corner_iv, 4);
        viewsWithIds.put(R.id.item_signin_newuser_top_corner_iv, 5);
        viewsWithIds.put(R.id.item_signin_prize_top_geted_shadow_rl, 6);
        viewsWithIds.put(R.id.item_signin_prize_progress_rl, 7);
        viewsWithIds.put(R.id.item_signin_prize_progress_dot_iv, 8);
        viewsWithIds.put(R.id.item_signin_prize_progress_status_iv, 9);
        viewsWithIds.put(R.id.item_signin_prize_progress_tv, 10);
        viewsWithIds.put(R.id.item_signin_prize_progress_start_divider, 11);
        viewsWithIds.put(R.id.item_signin_prize_progress_end_divider, 12);

    }

    private long dirtyFlags = -1L;

    public SigninPrizeItemBinding(DataBindingComponent bindingComponent, View root) {
        // 13 is the twelve id-mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private SigninPrizeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the slots in its own order, starting with slot 5 and ending with slot 1.
        // The root from slot 0 is passed eighth.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[8]
                , (android.view.View) bindings[12]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.view.View) bindings[11]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.RelativeLayout) bindings[6]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
                , (android.widget.RelativeLayout) bindings[1]
        );
        // rootLayout is a base field that super has already assigned from slot 0.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }
}
