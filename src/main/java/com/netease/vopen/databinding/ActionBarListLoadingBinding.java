/*
 * Binds a list layout that has a top bar and a loading view, with no variables or expressions. The
 * constructor gathers the root and five id-tagged views through mapBindings, hands the five to the
 * base class as public fields and marks the binding dirty. executeBindings only clears the dirty
 * mark, so no view is ever written by the binding itself.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.view.LoadingView;

public class ActionBarListLoadingBinding extends BaseActionBarListLoadingBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Here the list takes slot 1 and the bar views follow it, which is a different order from
     * ActionBarListBinding. Slot 0 is the root, so the size passed to mapBindings is 6.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static  {
        viewsWithIds.put(R.id.recycler_view, 1);
        viewsWithIds.put(R.id.action_bar_layout, 2);
        viewsWithIds.put(R.id.back_iv, 3);
        viewsWithIds.put(R.id.title_tv, 4);
        viewsWithIds.put(R.id.loading_view, 5);
    }

    /**
     * All bits set at the start, so the binding counts as pending from creation.
     */
    private long dirtyFlags = -1;
    private final android.widget.RelativeLayout rootLayout;
    public ActionBarListLoadingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ActionBarListLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the base constructor expects, in its parameter order: bar 2,
        // back icon 3, loading view 5, list 1, title 4.
        super(bindingComponent, root, 0, (RelativeLayout)bindings[2], (ImageView)bindings[3], (LoadingView)bindings[5], (RecyclerView)bindings[1], (TextView)bindings[4]);
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the layout's tag on the root so setRootTag can store this binding there.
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
        // Returns true for any id, but nothing is stored, because this layout has no variables.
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
