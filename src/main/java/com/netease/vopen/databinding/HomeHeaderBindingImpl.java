/*
 * Fills HomeHeaderBinding with the views of the home header layout and binds no data. mapBindings
 * fills ten slots: eight views found by id in slots 2 to 9, plus two layouts in slots 0 and 1,
 * which are not in the id table. The constructor casts each slot into the superclass parameter
 * order. The dirty flags only mark whether a pass is pending, and a pass just clears them.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.filter.view.HorizontalRankView;
import com.netease.vopen.feature.filter.view.HotSchoolView;
import com.netease.vopen.feature.home.view.HmColumnPhaseView;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public class HomeHeaderBindingImpl extends HomeHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the constructor; for example, slot 2 is the
        // plain View stored as funcAllView.
        sViewsWithIds.put(R.id.fl_header_func_all, 2);
        sViewsWithIds.put(R.id.rv_header_func, 3);
        sViewsWithIds.put(R.id.fl_header_func_all_shadow, 4);
        sViewsWithIds.put(R.id.fl_header_func_progress, 5);
        sViewsWithIds.put(R.id.horizontal_rank_view, 6);
        sViewsWithIds.put(R.id.hot_school_view, 7);
        sViewsWithIds.put(R.id.rec_title, 8);
        sViewsWithIds.put(R.id.hm_column_phase_view, 9);
    }

    public HomeHeaderBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 10 slots cover indices 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomeHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, a RelativeLayout, becomes rootLayout, while slot 0, a LinearLayout, becomes
        // funcLayout; both have their tags cleared below.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (View) bindings[2]
            , (View) bindings[4]
            , (HorizontalProgressBar) bindings[5]
            , (HmColumnPhaseView) bindings[9]
            , (HorizontalRankView) bindings[6]
            , (HotSchoolView) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[0]
            , (RecyclerView) bindings[3]
            );
        this.rootLayout.setTag(null);
        this.funcLayout.setTag(null);
        // setRootTag attaches this binding to the root view passed in, and invalidateAll schedules
        // the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 only marks that a pass is pending, since there are no variables.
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
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flags, and hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
