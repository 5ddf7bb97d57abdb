/*
 * Creates the Lottie text binding from an inflated tree: mapBindings collects the root and six
 * id'd views in one pass, and the private constructor casts them into the parent's fields, keeps
 * the root to itself, tags it and requests a first rebind. No variables or observed fields exist,
 * so rebinding only clears the dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

public class LottieTextBindingImpl extends LottieTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.lottie_view, 2);
        sViewsWithIds.put(R.id.text_layout, 3);
        sViewsWithIds.put(R.id.first_text_tv, 4);
        sViewsWithIds.put(R.id.second_text_tv, 5);
        sViewsWithIds.put(R.id.bottom_text_tv, 6);
    }
    // views
    private final RelativeLayout rootLayout;

    public LottieTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0 and the six mapped ids at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LottieTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: bottom_text_tv is slot 6, so bindings[6] fills bottomTextTv even though it is
        // the first argument.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            , (LottieAnimationView) bindings[2]
            , (ExcludeFontPaddingTextView) bindings[5]
            , (LinearLayout) bindings[3]
            );
        // The parent has no field for the root RelativeLayout, so it is held in this private
        // field.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer runs right after the super call, so its all-ones value is
        // overwritten here with 0x1 before the first rebind.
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
