/*
 * Creates the save bar binding: mapBindings scans the inflated tree once for the root and three
 * id'd text views, and the private constructor casts them into the parent's fields, tags the root
 * and marks itself dirty. There are no variables or observed fields, so a rebind only resets the
 * flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class NoteSaveBarBindingImpl extends NoteSaveBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.save_and_publish_tv, 1);
        sViewsWithIds.put(R.id.only_save_tv, 2);
        sViewsWithIds.put(R.id.cancel_tv, 3);
    }

    public NoteSaveBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three ids at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NoteSaveBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: cancel_tv is slot 3, so bindings[3] becomes cancelTv, and the root LinearLayout
        // in slot 0 becomes bottomLayout.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // bottomLayout is the root here, so its layout tag is cleared before setRootTag stores
        // this binding on the root.
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
