/*
 * Holds the six views of the hot word item, including a Lottie animation view for the live tag, as
 * public final references set once by the constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HotWordBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView hotNumTv;
    public final android.widget.TextView hotWordTv;
    public final com.airbnb.lottie.LottieAnimationView liveTag;
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.LinearLayout tagLayout;
    public final android.widget.TextView tagName;


    /**
     * This is the order a subclass must pass views in; with three TextViews and two LinearLayouts,
     * a swap would compile but bind the wrong view.
     */
    protected HotWordBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView hotNumTv
        , android.widget.TextView hotWordTv
        , com.airbnb.lottie.LottieAnimationView liveTag
        , android.widget.LinearLayout rootLayout
        , android.widget.LinearLayout tagLayout
        , android.widget.TextView tagName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hotNumTv = hotNumTv;
        this.hotWordTv = hotWordTv;
        this.liveTag = liveTag;
        this.rootLayout = rootLayout;
        this.tagLayout = tagLayout;
        this.tagName = tagName;
    }

}
