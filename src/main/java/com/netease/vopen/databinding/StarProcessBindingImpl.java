/*
 * Concrete binding for a LinearLayout root holding a container layout and a HorizontalProgressBar.
 * The constructor maps them into three slots, hands them to the base fields and starts a rebind
 * cycle with one flag and nothing to bind.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.netease.vopen.R;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public class StarProcessBindingImpl extends StarProcessBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The container takes slot 1 and the progress bar slot 2, the same order as the base
        // parameters.
        sViewsWithIds.put(R.id.star_container, 1);
        sViewsWithIds.put(R.id.star_process, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public StarProcessBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 is the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, StarProcessBindingImpl.sViewsWithIds));
    }

    private StarProcessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (HorizontalProgressBar) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared so setRootTag can attach this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag; setting it makes hasPendingBindings true and queues a
                // rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing a value.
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
            // The progress bar is not bound to data here, so the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
