/*
 * Binds the direction guide screen to a StudyCenterGuideViewModel. setViewModel stores the model
 * and marks the binding dirty. executeBindings then reads the model's tipText ObservableField,
 * registers it as observed field 0 and copies its value into titleText. Later changes to that
 * field come back through onFieldChange, which sets a dirty bit so the text is refreshed on the
 * next rebind. Only titleText is written; the other mapped views are handed to the base class for
 * callers to use.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.BR;

/**
 * activity_sc_direction_guide: the direction guide page.
 */
public class StudyCenterDirectionBindingImpl extends StudyCenterBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These are slots 1 to 6 of the array that mapBindings fills. The private constructor
        // casts each slot to its view type, so a number here and the index read there must stay in
        // step.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_image, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.loading_view, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.empty_text, 5);
        sViewsWithIds.put(R.id.container, 6);
    }

    public StudyCenterDirectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 covers slot 0 for the root plus the six ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StudyCenterDirectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed fields, which matches the single updateRegistration slot used
        // in executeBindings.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (com.netease.vopen.view.LoadingView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.container.setTag(null);
        setRootTag(root);
        // Schedules the first bind. titleText is therefore filled even if no view model is ever
        // set, in which case it gets null text.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /** Field 0 is the view model's tipText: a new tip rebinds the done button. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                // Returning true after marking the binding dirty makes ViewDataBinding schedule a
                // rebind, which reads the tip again.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /** The done button (title_text) shows the view model's tipText. */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> tip = viewModel != null ? viewModel.getTipText() : null;
        // Re-registering on each bind moves observation to the current model's field, so a
        // replaced view model stops driving the text.
        updateRegistration(0, tip);
        titleText.setText(tip != null ? tip.get() : null);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
