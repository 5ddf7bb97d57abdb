/*
 * Binds a layout with a back icon and a frame container under a root LinearLayout, with no
 * variables. The constructor gets the root and two id-tagged views from mapBindings, passes the
 * two to FrameImageBaseBinding and marks the binding dirty. executeBindings only clears the mark.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class XuebiExchangeBinding2 extends FrameImageBaseBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Back icon in slot 1 and frame in slot 2, with the root in slot 0, so the size passed below
     * is 3.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static  {
        viewsWithIds.put(R.id.back_iv, 1);
        viewsWithIds.put(R.id.activity_xuebi_exchange_fl, 2);
    }

    /**
     * All bits set at creation, so the binding is pending until its first bind.
     */
    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;
    public XuebiExchangeBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private XuebiExchangeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The frame from slot 2 goes before the back icon from slot 1, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0, (android.widget.FrameLayout)bindings[2], (android.widget.ImageView)bindings[1]);
        this.rootLayout = (android.widget.LinearLayout)bindings[0];
        // Clears the root's layout tag so setRootTag can store this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id while storing nothing, because the layout has no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
