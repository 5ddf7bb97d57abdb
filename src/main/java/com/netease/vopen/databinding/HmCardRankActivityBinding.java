/*
 * Binds the card rank screen's layout, with no data variables, to the view fields of
 * BaseImageCardBinding. The constructor maps ten slots and passes nine of them, the title bars,
 * back and share buttons, title text, fragment container and header image, to the base class. It
 * keeps the root itself. executeBindings only clears the flags, so the screen's code fills and
 * controls the views directly.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class HmCardRankActivityBinding extends BaseImageCardBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 9 come from view ids. Slot 0 is the root, which is found by its binding tag.
        sViewsWithIds.put(R.id.bg_header_sdv, 1);
        sViewsWithIds.put(R.id.activity_hm_card_rank_titlebar_root, 2);
        sViewsWithIds.put(R.id.activity_hm_card_rank_back_iv, 3);
        sViewsWithIds.put(R.id.activity_hm_card_rank_share_iv, 4);
        sViewsWithIds.put(R.id.activity_hm_card_rank_titlebar_white_root, 5);
        sViewsWithIds.put(R.id.activity_hm_card_rank_back_iv1, 6);
        sViewsWithIds.put(R.id.activity_hm_card_rank_share_iv1, 7);
        sViewsWithIds.put(R.id.activity_hm_card_rank_title_tv1, 8);
        sViewsWithIds.put(R.id.activity_hm_card_rank_fg_container, 9);
    }
    private final android.widget.RelativeLayout rootLayout;

    public HmCardRankActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are ten slots: the root and the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HmCardRankActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class receives the views by position, so each index here must match the base
        // constructor's parameter order. For example, slot 9 is the FrameLayout container and slot
        // 1 is the header image.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            );
        // The root is not part of the base class, so it is kept privately. Its binding tag is
        // cleared once mapping is done.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a full refresh. No view depends on it, so it only keeps
                // hasPendingBindings true until the next pass.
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
        // The pass only resets the flags, because nothing in this layout is bound to data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This returns true for any id and stores nothing, because the layout declares no
        // variables.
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
