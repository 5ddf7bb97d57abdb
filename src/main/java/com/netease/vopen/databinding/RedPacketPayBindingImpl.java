/*
 * Fills RedPacketPayBinding with the sixteen views of its layout and binds no data. mapBindings
 * places fifteen views found by id in slots 1 to 15 and a LinearLayout in slot 0. The constructor
 * casts each slot and passes it in the superclass's parameter order. The dirty flags only record a
 * pending pass, and that pass clears them.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class RedPacketPayBindingImpl extends RedPacketPayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot. The three pay_type_hb_fq groups each take three
        // consecutive slots (7 to 9, 10 to 12, 13 to 15), and their container is at 6.
        sViewsWithIds.put(R.id.hb_icon_iv, 1);
        sViewsWithIds.put(R.id.hb_name, 2);
        sViewsWithIds.put(R.id.hb_free_msg, 3);
        sViewsWithIds.put(R.id.hb_desc, 4);
        sViewsWithIds.put(R.id.hb_check_iv, 5);
        sViewsWithIds.put(R.id.pay_type_hb_fq_ll, 6);
        sViewsWithIds.put(R.id.pay_type_hb_fq0, 7);
        sViewsWithIds.put(R.id.pay_type_hb_fq0_tv0, 8);
        sViewsWithIds.put(R.id.pay_type_hb_fq0_tv1, 9);
        sViewsWithIds.put(R.id.pay_type_hb_fq1, 10);
        sViewsWithIds.put(R.id.pay_type_hb_fq1_tv0, 11);
        sViewsWithIds.put(R.id.pay_type_hb_fq1_tv1, 12);
        sViewsWithIds.put(R.id.pay_type_hb_fq2, 13);
        sViewsWithIds.put(R.id.pay_type_hb_fq2_tv0, 14);
        sViewsWithIds.put(R.id.pay_type_hb_fq2_tv1, 15);
    }

    public RedPacketPayBindingImpl(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // 16 slots cover indices 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private RedPacketPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor, not the slot numbers: slot 5
        // comes first and slot 6 last, so any reordering must change both sides.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Only rootLayout's tag is cleared here; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, 0x1 only marks that a pass is pending.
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
            // Nothing is bound, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
