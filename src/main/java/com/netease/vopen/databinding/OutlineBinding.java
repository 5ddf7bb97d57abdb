/*
 * Concrete binding for a layout that maps the root plus three views by id, a TextView, an
 * ImageView and a RecyclerView, and passes those three to OutlineBindingBase. It has no variables
 * or observed fields. The constructor clears the root's plain tag, attaches itself to the root and
 * requests a rebind, and executeBindings only clears the dirty bit.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * search_outline_list: the outline card of a search result.
 */
public class OutlineBinding extends OutlineBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 to 3 in the order the parent constructor takes them; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.outline_desc, 1);
        sViewsWithIds.put(R.id.outline_expand_iv, 2);
        sViewsWithIds.put(R.id.search_outline_recycler, 3);
    }

    private final android.view.View mboundView0;

    public OutlineBinding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OutlineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must agree with the slot table: the view carrying search_outline_recycler
        // lands in bindings[3] and has to be a RecyclerView.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to an expression; the holders set the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
