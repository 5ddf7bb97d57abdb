/*
 * Holds the views of the ad feed item as public final references, so callers can reach them
 * without looking them up. A concrete subclass locates the views and passes them into the
 * constructor. The constructor first hands the binding component, the root and the observed-field
 * count to ViewDataBinding.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AdFeedBaseBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final com.facebook.drawee.view.SimpleDraweeView coverSdv;
    public final com.netease.vopen.feature.home.view.AdFeedBackView feedbackView;
    public final android.widget.TextView tagSourceTv;
    public final android.widget.TextView tagTv;
    public final android.widget.TextView titleTv;


    /**
     * Each reference is assigned once here and never changes, so a binding stays tied to the one
     * inflated root it was built from.
     */
    protected AdFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.facebook.drawee.view.SimpleDraweeView coverSdv
        , com.netease.vopen.feature.home.view.AdFeedBackView feedbackView
        , android.widget.TextView tagSourceTv
        , android.widget.TextView tagTv
        , android.widget.TextView titleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.coverSdv = coverSdv;
        this.feedbackView = feedbackView;
        this.tagSourceTv = tagSourceTv;
        this.tagTv = tagTv;
        this.titleTv = titleTv;
    }

}
