/*
 * Declares the phase guide layout's views (a root LinearLayout, a RecyclerView of phases and four
 * TextViews) and the two variables the layout binds. The PhaseGuideBean supplies the title and
 * messages, and the StudyCenterGuideViewModel supplies the selection count and limit. Subclasses
 * store these in mPhaseGuide and mViewModel and schedule a rebind from the setters.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean;
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel;

public abstract class PhaseGuideBinding extends ViewDataBinding {

    /**
     * Read by the subclass in executeBindings; a null value leaves the title and message views
     * empty.
     */
    protected PhaseGuideBean mPhaseGuide;

    protected StudyCenterGuideViewModel mViewModel;

    public final LinearLayout root;

    public final TextView directionCountTv;

    public final RecyclerView phaseRecycler;

    public final TextView phaseMsgTv;

    public final TextView targetMsgTv;

    public final TextView titleTv;

    protected PhaseGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LinearLayout root, TextView directionCountTv, RecyclerView phaseRecycler, TextView phaseMsgTv, TextView targetMsgTv, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.directionCountTv = directionCountTv;
        this.phaseRecycler = phaseRecycler;
        this.phaseMsgTv = phaseMsgTv;
        this.targetMsgTv = targetMsgTv;
        this.titleTv = titleTv;
    }

    public abstract void setPhaseGuide(PhaseGuideBean phaseGuide);

    public abstract void setViewModel(StudyCenterGuideViewModel viewModel);
}
