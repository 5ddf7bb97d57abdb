/*
 * Declares the phase item binding, whose only variable is the PhaseBean kept in mPhase. No views
 * are exposed, so the subclass holds them privately.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean;

public abstract class PhaseItemBinding extends ViewDataBinding {

    protected PhaseGuideBean.PhaseBean mPhase;

    protected PhaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setPhase(PhaseGuideBean.PhaseBean phase);
}
