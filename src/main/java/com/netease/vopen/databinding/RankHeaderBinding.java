/*
 * Builds the rank header binding from an inflated view, with no data variables. The constructor
 * maps three slots, keeps the tagged LinearLayout root privately and passes the title and subtitle
 * texts to the base class. A binding pass only clears the flags, so the header text is written by
 * the caller.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class RankHeaderBinding extends RankHeaderBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the title and slot 2 is the subtitle. Slot 0, the root, comes from its binding
        // tag.
        sViewsWithIds.put(R.id.hm_card_rank_header_title_tv, 1);
        sViewsWithIds.put(R.id.hm_card_rank_header_subtitle_tv, 2);
    }
    private final android.widget.LinearLayout rootLayout;

    public RankHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are three slots: the root and the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RankHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The subtitle (slot 2) is passed before the title (slot 1) to match the base
        // constructor's order. Swapping them would put the title text into subtitleTv.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The root is a LinearLayout here, and the cast fails if the layout's root is any other
        // type.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets only the refresh bit, and the pass that follows writes nothing.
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
