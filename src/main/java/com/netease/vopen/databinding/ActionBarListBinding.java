/*
 * Binds a layout with a top bar (back icon and title) above a list and a loading view, and has no
 * variables or expressions to evaluate. The constructor collects the root and the five id-tagged
 * views through mapBindings, passes the five to the base class as public fields, then marks the
 * binding dirty. executeBindings only clears that mark, so binding never writes to a view.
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

public class ActionBarListBinding extends BaseActionBarListBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns. Slot 0 is the root, so the
     * ids take slots 1 to 5 and the array size passed below is 6.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static  {
        viewsWithIds.put(R.id.action_bar_layout, 1);
        viewsWithIds.put(R.id.back_iv, 2);
        viewsWithIds.put(R.id.title_tv, 3);
        viewsWithIds.put(R.id.recycler_view, 4);
        viewsWithIds.put(R.id.loading_view, 5);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1;
    private final android.widget.RelativeLayout rootLayout;
    public ActionBarListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ActionBarListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the base constructor's parameters: action bar 1, back icon
        // 2, loading view 5, list 4, title 3.
        super(bindingComponent, root, 0, (RelativeLayout)bindings[1], (ImageView)bindings[2], (LoadingView)bindings[5], (RecyclerView)bindings[4], (TextView)bindings[3]);
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the tag the layout left on the root before setRootTag attaches this binding to
        // it.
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
            // Any nonzero value, including the initial -1, counts as pending until executeBindings
            // resets it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every id and reports it as set without storing anything, since the layout
        // declares no variables.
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
