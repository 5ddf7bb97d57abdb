/*
 * Concrete binding for a layout whose LinearLayout root holds an ImageView, a RecyclerView and a
 * Button with ids. The constructor maps the tree into four slots, casts them into the base fields
 * and starts an empty rebind cycle driven by one dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

public class DialogAdBindingImpl extends DialogAdBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slots follow id order under the root: the image is 1, the recycler 2 and the button
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_ad_fb_close_iv, 1);
        sViewsWithIds.put(R.id.dialog_ad_fb_recycler, 2);
        sViewsWithIds.put(R.id.dialog_ad_fb_btn, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public DialogAdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the root plus the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DialogAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button from slot 3 comes first because the base constructor lists it first.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared so setRootTag can link this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        // Writes to the flag share the lock with hasPendingBindings and executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set flag means a rebind is still queued.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and keeps nothing, since this binding declares no variables.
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
            // No expressions are bound, so a pass only marks the binding as up to date.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
