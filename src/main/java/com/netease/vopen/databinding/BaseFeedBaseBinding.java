/*
 * Declares the fifteen views and the one variable of the base feed item for a concrete binding to
 * fill. The views are public and final and are set once by the constructor. The feed bean is
 * protected, so the subclass's setFeed can store it and its executeBindings can read title and
 * description from it.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.beans.DoubleFeedBean;

public abstract class BaseFeedBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.LinearLayout bottomTagLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.ImageView countIcon;
    public final android.widget.TextView countTv;
    public final android.widget.FrameLayout coverContainer;
    public final com.facebook.drawee.view.SimpleDraweeView coverSdv;
    public final android.widget.LinearLayout coverTagLayout;
    public final android.widget.ImageView feedbackIcon;
    public final android.widget.ProgressBar feedbackProgress;
    public final android.widget.LinearLayout feedbackResetLayout;
    public final android.widget.RelativeLayout feedbackLayout;
    public final android.widget.TextView feedbackTipsTv;
    public final android.widget.TextView descTv;
    public final android.widget.TextView timeTv;
    public final android.widget.TextView titleTv;
    // variables
    protected DoubleFeedBean feedBean;


    /**
     * This parameter order is the order a subclass must pass views in. Several share a type, so
     * swapping two would compile but bind the wrong view.
     */
    protected BaseFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottomTagLayout
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.ImageView countIcon
        , android.widget.TextView countTv
        , android.widget.FrameLayout coverContainer
        , com.facebook.drawee.view.SimpleDraweeView coverSdv
        , android.widget.LinearLayout coverTagLayout
        , android.widget.ImageView feedbackIcon
        , android.widget.ProgressBar feedbackProgress
        , android.widget.LinearLayout feedbackResetLayout
        , android.widget.RelativeLayout feedbackLayout
        , android.widget.TextView feedbackTipsTv
        , android.widget.TextView descTv
        , android.widget.TextView timeTv
        , android.widget.TextView titleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomTagLayout = bottomTagLayout;
        this.rootLayout = rootLayout;
        this.countIcon = countIcon;
        this.countTv = countTv;
        this.coverContainer = coverContainer;
        this.coverSdv = coverSdv;
        this.coverTagLayout = coverTagLayout;
        this.feedbackIcon = feedbackIcon;
        this.feedbackProgress = feedbackProgress;
        this.feedbackResetLayout = feedbackResetLayout;
        this.feedbackLayout = feedbackLayout;
        this.feedbackTipsTv = feedbackTipsTv;
        this.descTv = descTv;
        this.timeTv = timeTv;
        this.titleTv = titleTv;
    }
    /**
     * Implementations store the bean, mark it dirty and request a rebind rather than touching the
     * views directly.
     */
    public abstract void setFeed(DoubleFeedBean feed);

}
