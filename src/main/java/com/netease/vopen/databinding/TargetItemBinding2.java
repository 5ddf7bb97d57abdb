/*
 * Declares a target item binding with a root RelativeLayout and a title TextView, plus two
 * variables: the TargetBean shown and a StudyCenterGuideViewModel whose selection limit affects
 * the title. Subclasses keep them in mTarget and mViewModel and request a rebind when the setters
 * run.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.TargetBean;
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel;

public abstract class TargetItemBinding2 extends ViewDataBinding {

    protected TargetBean mTarget;

    protected StudyCenterGuideViewModel mViewModel;

    public final RelativeLayout root;

    public final TextView titleTv;

    protected TargetItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                 RelativeLayout root, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.titleTv = titleTv;
    }

    public abstract void setTarget(TargetBean target);

    public abstract void setViewModel(StudyCenterGuideViewModel viewModel);
}
