/*
 * Concrete binding for a layout with an image, a count, a title row and a progress area. It maps
 * eleven view ids to slots 1-11 of the array that mapBindings builds from the root. It passes
 * twelve views, slot 0 included, to the superclass in that class's parameter order. No data is
 * bound, so invalidateAll sets a single dirty bit and executeBindings simply clears it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public class ScBuyItemBindingImpl extends ScBuyItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here fix where each view lands in the array; the constructor reads the same
        // numbers, so the two lists must stay in step.
        sViewsWithIds.put(R.id.sc_buy_item_iv_root, 1);
        sViewsWithIds.put(R.id.sc_buy_item_iv, 2);
        sViewsWithIds.put(R.id.sc_buy_item_count_tv, 3);
        sViewsWithIds.put(R.id.sc_buy_item_more_iv, 4);
        sViewsWithIds.put(R.id.sc_buy_item_title_ll, 5);
        sViewsWithIds.put(R.id.sc_buy_item_title_tv, 6);
        sViewsWithIds.put(R.id.sc_buy_item_subtitle_tv, 7);
        sViewsWithIds.put(R.id.sc_buy_item_progress_root, 8);
        sViewsWithIds.put(R.id.sc_buy_item_progress_tv, 9);
        sViewsWithIds.put(R.id.sc_buy_item_progress, 10);
        sViewsWithIds.put(R.id.sc_buy_item_schedule_tv, 11);
    }

    public ScBuyItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots: index 0 for the root plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ScBuyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are cast in the superclass parameter order, not slot order; for example, the
        // progress bar comes from slot 10 and the outer RelativeLayout from slot 0.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (SimpleDraweeView) bindings[2]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[4]
                , (HorizontalProgressBar) bindings[10]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[9]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[11]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 alone marks a pending rebind; hasPendingBindings reports true until
            // executeBindings zeroes the flags.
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
