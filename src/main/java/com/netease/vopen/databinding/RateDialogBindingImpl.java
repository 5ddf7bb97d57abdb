/*
 * Wraps an inflated rating dialog: mapBindings collects the root and four id'd views in one pass,
 * and the private constructor casts them into the parent's fields, keeps the root RelativeLayout
 * privately, tags it and schedules a first rebind. With no variables or observed fields,
 * executeBindings only clears the dirty flag.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.ui.views.CourseRateStarView;

public class RateDialogBindingImpl extends RateDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_btn, 1);
        sViewsWithIds.put(R.id.tv_main_tip, 2);
        sViewsWithIds.put(R.id.content_tv, 3);
        sViewsWithIds.put(R.id.course_rate_star_view, 4);
    }
    // views
    private final RelativeLayout rootLayout;

    public RateDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 and the ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RateDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: content_tv is slot 3, so bindings[3] fills contentTv, and course_rate_star_view
        // in slot 4 fills courseRateStarView.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (CourseRateStarView) bindings[4]
            , (TextView) bindings[2]
            );
        // The parent exposes no root field, so the RelativeLayout in slot 0 is stored here.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings use to write it,
     * and reports true until executeBindings clears it.
     */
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
