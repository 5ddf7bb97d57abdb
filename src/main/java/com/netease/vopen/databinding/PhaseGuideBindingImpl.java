/*
 * Fills the phase guide views from a PhaseGuideBean and a StudyCenterGuideViewModel. Each setter
 * stores its variable, sets its dirty bit and requests a rebind. The view model's selected-count
 * ObservableInt is observed as local field 0, so a count change also sets a bit. executeBindings
 * takes and clears the bits under the lock, then rewrites only the views those bits affect. Bits
 * 0x1 (count), 0x2 (view model) and 0x8 (all) refresh the count text, and bits 0x4 (guide) and 0x8
 * refresh the title and both messages.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean;
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel;

public class PhaseGuideBindingImpl extends PhaseGuideBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the RecyclerView is found by id. The root and the four TextViews are located
        // through their binding tags and fill slots 0 to 4.
        sViewsWithIds.put(R.id.sc_direction_guide_phase_recycler, 5);
    }

    private long mDirtyFlags = -1L;

    public PhaseGuideBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PhaseGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the count ObservableInt, hence the count of 1.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[0]
                , (TextView) bindings[4]
                , (RecyclerView) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
        );
        this.root.setTag(null);
        this.directionCountTv.setTag(null);
        this.phaseMsgTv.setTag(null);
        this.targetMsgTv.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the invalidate-all bit and is part of both masks in executeBindings (0xb and
            // 0xc), so every bound view is rewritten.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(StudyCenterGuideViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setPhaseGuide(PhaseGuideBean PhaseGuide) {
        // The bean itself is not registered for observation, so later changes inside it appear
        // only after this setter or invalidateAll runs again.
        this.mPhaseGuide = PhaseGuide;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.viewModel == variableId) {
            setViewModel((StudyCenterGuideViewModel) variable);
        }
        else if (com.netease.vopen.BR.phaseGuide == variableId) {
            setPhaseGuide((PhaseGuideBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCount((ObservableInt) variable, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 means the whole ObservableInt changed. It marks bit 0x1 so the count text is
     * reformatted on the next pass.
     */
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the lock, so changes that arrive during binding
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StudyCenterGuideViewModel viewModel = mViewModel;
        PhaseGuideBean phaseGuide = mPhaseGuide;
        ObservableInt countObject = null;
        String viewModelGetMaxSelectableDirectionCountString = null;
        int viewModelGetMaxSelectable = 0;
        String phaseGuideTitle = null;
        String phaseGuidePhaseMsg = null;
        String phaseGuideTargetMsg = null;

        if ((dirtyFlags & 0xbL) != 0) {
            if (viewModel != null) {
                viewModelGetMaxSelectable = viewModel.getMaxSelectable();
                countObject = viewModel.getSelectedCountObs();
            }
            // Re-registers local field 0 on the current count object, replacing any earlier one;
            // with a null view model the registration is dropped.
            updateRegistration(0, countObject);

            int counter = countObject != null ? countObject.get() : 0;
            // Example: a count of 2 and a max of 5 are passed as the two format arguments 2 and 5.
            // With no view model, both arguments are 0.
            viewModelGetMaxSelectableDirectionCountString = String.format(directionCountTv.getResources().getString(R.string.vopen_guide_direction_count), counter, viewModelGetMaxSelectable);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // A null guide leaves all three strings null, which clears those texts.
            if (phaseGuide != null) {
                phaseGuideTitle = phaseGuide.getTitle();
                phaseGuidePhaseMsg = phaseGuide.getPhaseMsg();
                phaseGuideTargetMsg = phaseGuide.getTargetMsg();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.directionCountTv, viewModelGetMaxSelectableDirectionCountString);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phaseMsgTv, phaseGuidePhaseMsg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.targetMsgTv, phaseGuideTargetMsg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, phaseGuideTitle);
        }
    }
}
