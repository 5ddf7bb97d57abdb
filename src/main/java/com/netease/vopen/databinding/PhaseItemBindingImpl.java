/*
 * Renders one phase as a background and a name. setPhase observes the bean as local field 0, and
 * executeBindings picks a drawable and a text color by join status and sets the name. setPhase or
 * a whole-bean change sets bit 0x1, a change to field id 3 of the bean sets 0x2, and invalidateAll
 * sets 0x4. Any of the three refreshes the background and color, but the name is rewritten only
 * for 0x1 or 0x4.
 */
package com.netease.vopen.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean;

public class PhaseItemBindingImpl extends PhaseItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because both views are found through binding tags: slot 0 is the root and slot 1 is the
     * name text.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    private final TextView nameTv;

    public PhaseItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PhaseItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameTv = (TextView) bindings[1];
        this.nameTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public void setPhase(PhaseGuideBean.PhaseBean Phase) {
        // Registering before storing moves observation from the previous bean to this one, so
        // property changes reach onFieldChange; a null phase drops the registration.
        updateRegistration(0, Phase);
        this.mPhase = Phase;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.phase == variableId) {
            setPhase((PhaseGuideBean.PhaseBean) variable);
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
                return onChangePhase((PhaseGuideBean.PhaseBean) variable, fieldId);
        }
        return false;
    }

    private boolean onChangePhase(PhaseGuideBean.PhaseBean Phase, int fieldId) {
        // Field id 0 stands for every property, so it is treated like a new bean and also marks
        // the name.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhaseGuideBean.PhaseBean phase = mPhase;
        Drawable rootLayoutBackground = null;
        int nameTvTextColor = 0;
        String phaseGetName;

        if ((dirtyFlags & 0x7L) != 0) {
            // A null phase counts as join status 0, meaning not joined.
            boolean phaseNotJoined = (phase != null ? phase.getJoinStatus() : 0) == 0;
            if ((dirtyFlags & 0x7L) != 0) {
                if (phaseNotJoined) {
                    dirtyFlags |= 0x10L | 0x40L;
                } else {
                    dirtyFlags |= 0x8L | 0x20L;
                }
            }
            // Example: join status 1 picks bg_21_1a43b478 with community_43B478. Status 0 or a
            // null phase picks bg_21_d8d8d8 with color_cc000000.
            rootLayoutBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.rootLayout.getContext(), phaseNotJoined ? R.drawable.bg_21_d8d8d8 : R.drawable.bg_21_1a43b478);
            nameTvTextColor = getColorFromResource(this.nameTv, phaseNotJoined ? R.color.color_cc000000 : R.color.community_43B478);
            // The name is read only when bit 0x1 or 0x4 is set. In a pass caused only by 0x2 it
            // stays null but is never applied, because the setText below checks the same mask.
            phaseGetName = (dirtyFlags & 0x5L) != 0 && phase != null ? phase.getName() : null;
        } else {
            phaseGetName = null;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, rootLayoutBackground);
            this.nameTv.setTextColor(nameTvTextColor);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, phaseGetName);
        }
    }
}
