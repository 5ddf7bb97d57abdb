/*
 * Binds one calendar item layout to the base fields and declares no variables; the root itself is
 * itemRoot, so unlike the header bindings no separate root field is kept. invalidateAll sets the
 * dirty flag, executeBindings clears it and hasPendingBindings reads it.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class StudyCenterHeaderItemBinding extends StudyCenterHeaderItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 4; slot 0 is the root, which mapBindings fills from the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.study_center_header_calendar_item_week_tv, 1);
        sViewsWithIds.put(R.id.study_center_header_calendar_item_tv, 2);
        sViewsWithIds.put(R.id.study_center_header_calendar_item_iv, 3);
        sViewsWithIds.put(R.id.study_center_header_calendar_item_sign_tv, 4);
    }

    /**
     * -1 marks everything dirty until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;


    public StudyCenterHeaderItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private StudyCenterHeaderItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to itemRoot, then slots 3, 4, 2 and 1 follow in the base parameter order;
        // the array holds five entries, matching the count passed to mapBindings.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the root's mapping tag before setRootTag attaches this binding to it.
        this.itemRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
    public boolean setVariable(int variableId, Object variable) {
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
            mDirtyFlags = 0;
        }
    }


}
