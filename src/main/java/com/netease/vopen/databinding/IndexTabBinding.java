/*
 * Binds the index tab layout, which has no data variables. The constructor maps the inflated view
 * tree into a seven-slot array, hands slots 1 to 6 to the base fields and keeps slot 0 as the root
 * layout. dirtyFlags is the only shared state: invalidateAll sets it and requestRebind schedules a
 * pass. executeBindings only clears it, because no view here receives bound values.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class IndexTabBinding extends IndexTabBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for the
     * root.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.action_bar_layout, 1);
        viewsWithIds.put(R.id.back_iv, 2);
        viewsWithIds.put(R.id.title_tv, 3);
        viewsWithIds.put(R.id.add_note_title_tv, 4);
        viewsWithIds.put(R.id.index_tab_view, 5);
        viewsWithIds.put(R.id.view_pager, 6);

    }

    private final android.widget.RelativeLayout rootLayout;
    /**
     * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll sets it to
     * 1.
     */
    private long dirtyFlags = -1;

    public IndexTabBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private IndexTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order: slot 4 feeds addNoteTitleText before slot 2 feeds
        // backImage, so matching must go by index.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (androidx.viewpager.widget.ViewPager) bindings[6]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
            // Any nonzero value, including the initial -1, means a rebind is still owed.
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
