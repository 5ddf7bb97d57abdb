/*
 * Connects the twelve id-carrying views of one screen layout to ActivitySchoolBinding and binds no
 * data. The public constructor has mapBindings fill a thirteen-slot array, with the root at slot 0
 * and the ids at slots 1 to 12. The private constructor casts each slot to its widget type and
 * passes them up in order; the types include an AppBarLayout, a ViewPager, a MagicIndicator and
 * two VopenSideBarView views. The binding then tags the root with itself and sets one dirty bit,
 * which executeBindings clears under the object lock.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * activity_school: the school page with its tabs and letter side bars.
 */
public class SchoolActivityBinding extends ActivitySchoolBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These slot numbers are the indexes read in the private constructor. Slots 10 and 11 are
        // both VopenSideBarView, so swapping their ids would hand domestic_side_bar over as the
        // overseas bar without any cast error.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.top_bar_layout, 2);
        sViewsWithIds.put(R.id.back_btn, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.sub_title_tv, 5);
        sViewsWithIds.put(R.id.rec_title_tv, 6);
        sViewsWithIds.put(R.id.rec_recycler_view, 7);
        sViewsWithIds.put(R.id.magic_indicator, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.domestic_side_bar, 10);
        sViewsWithIds.put(R.id.overseas_side_bar, 11);
        sViewsWithIds.put(R.id.loading_view, 12);
    }

    private final android.view.View mboundView0;

    public SchoolActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The count 13 is slot 0 plus the twelve mapped ids, so it must stay one more than the
        // largest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SchoolActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[8]
                , (androidx.viewpager.widget.ViewPager) bindings[9]
                , (com.netease.vopen.feature.filter.view.VopenSideBarView) bindings[10]
                , (com.netease.vopen.feature.filter.view.VopenSideBarView) bindings[11]
                , (com.netease.vopen.view.LoadingView) bindings[12]
        );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and requests a rebind. Since the layout has no expressions, the
        // later executeBindings only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing in the layout is bound to an expression; the holders set the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
