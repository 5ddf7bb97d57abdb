/*
 * Binds the classify plan layout, which has no variables. The constructor collects the root and
 * thirteen id-tagged views through mapBindings, passes the thirteen to BaseClassifyPlanBinding and
 * marks the binding dirty. executeBindings only clears that mark, so every view update is left to
 * the code that holds the binding.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class ClassifyPlanBinding extends BaseClassifyPlanBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids take slots 1 to 13 in layout order, with slot 0 reserved for the root, so the size
     * passed below is 14. A new id must get a fresh slot and the size must grow with it.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static  {
        viewsWithIds.put(R.id.titleTv, 1);
        viewsWithIds.put(R.id.join_plan_layout, 2);
        viewsWithIds.put(R.id.join_plan_add_icon, 3);
        viewsWithIds.put(R.id.join_plan_btn, 4);
        viewsWithIds.put(R.id.view_info_tv, 5);
        viewsWithIds.put(R.id.subscribe_layout, 6);
        viewsWithIds.put(R.id.subscribe_sdv, 7);
        viewsWithIds.put(R.id.subscribe_tv, 8);
        viewsWithIds.put(R.id.classify_layout, 9);
        viewsWithIds.put(R.id.classify_tag_container, 10);
        viewsWithIds.put(R.id.school_info_tv, 11);
        viewsWithIds.put(R.id.intro_tv, 12);
        viewsWithIds.put(R.id.expand_tv, 13);
    }

    /**
     * All bits set at creation, so hasPendingBindings is true until the first bind.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;
    public ClassifyPlanBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }

    private ClassifyPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the base constructor's parameter order, not in slot order. For
        // example, slot 9 (classify_layout) is the first view argument, and slot 1 (titleTv) is
        // the twelfth.
        super(bindingComponent, root, 0, (LinearLayout)bindings[9], (LinearLayout)bindings[10], (TextView)bindings[13], (TextView)bindings[12], (ImageView)bindings[3], (TextView)bindings[4], (LinearLayout)bindings[2], (TextView)bindings[11], (LinearLayout)bindings[6], (SimpleDraweeView)bindings[7], (TextView)bindings[8], (TextView)bindings[1], (TextView)bindings[5]);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every id as set without storing anything, since no variables exist.
        boolean variableSet = true;
        return variableSet;
    }
}
