/*
 * Declares the binding type for a calendar plan row. It has ten public final view fields, set once
 * through the constructor, so callers can reach the row's text views, images, Lottie animation and
 * layouts without findViewById. The type binds no data itself; CalendarPlanItemBindingImpl finds
 * the views and hands them in.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CalendarPlanItemBinding extends ViewDataBinding {
    public final android.widget.ImageView arrowIv;
    public final android.widget.ImageView cornerIv;
    public final android.widget.ImageView dividerView;
    public final TextView leftTv;
    public final com.airbnb.lottie.LottieAnimationView liveLottie;
    public final android.widget.LinearLayout rightLayout;
    public final TextView rightTv;
    public final android.widget.RelativeLayout rootLayout;
    public final TextView subtitleTv;
    public final TextView titleTv;
    /**
     * Takes every view the subclass has already found. localFieldCount goes to ViewDataBinding as
     * the number of observed fields, and the only caller shown passes 0.
     */
    protected CalendarPlanItemBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView arrowIv
        , android.widget.ImageView cornerIv
        , android.widget.ImageView dividerView
        , TextView leftTv
        , com.airbnb.lottie.LottieAnimationView liveLottie
        , android.widget.LinearLayout rightLayout
        , TextView rightTv
        , android.widget.RelativeLayout rootLayout
        , TextView subtitleTv
        , TextView titleTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.arrowIv = arrowIv;
        this.cornerIv = cornerIv;
        this.dividerView = dividerView;
        this.leftTv = leftTv;
        this.liveLottie = liveLottie;
        this.rightLayout = rightLayout;
        this.rightTv = rightTv;
        this.rootLayout = rootLayout;
        this.subtitleTv = subtitleTv;
        this.titleTv = titleTv;
    }
}
