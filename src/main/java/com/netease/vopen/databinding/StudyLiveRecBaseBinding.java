/*
 * Holds references to the views of a live-study recommendation layout: an icon and an avatar
 * image, the live name and tips texts, and the layouts for the live, notice, living and no-target
 * states. It binds no variables. The constructor forwards the component, the root and the
 * observable-field count to ViewDataBinding, then stores each view it is given.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class StudyLiveRecBaseBinding extends ViewDataBinding {

    // views
    public final ImageView iconView;
    public final SimpleDraweeView avatarView;
    public final LinearLayout liveLayout;
    public final TextView liveNameView;
    public final LinearLayout noticeLayout;
    public final TextView tipsView;
    public final LinearLayout livingLayout;
    /**
     * Every view field is final and assigned once in the constructor, so a subclass must pass all
     * eight views in this parameter order.
     */
    public final FrameLayout noTargetLayout;

    protected StudyLiveRecBaseBinding(Object _bindingComponent, View root_
            , int localFieldCount
            , ImageView iconView
            , SimpleDraweeView avatarView
            , LinearLayout liveLayout
            , TextView liveNameView
            , LinearLayout noticeLayout
            , TextView tipsView
            , LinearLayout livingLayout
            , FrameLayout noTargetLayout
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.iconView = iconView;
        this.avatarView = avatarView;
        this.liveLayout = liveLayout;
        this.liveNameView = liveNameView;
        this.noticeLayout = noticeLayout;
        this.tipsView = tipsView;
        this.livingLayout = livingLayout;
        this.noTargetLayout = noTargetLayout;
    }
}
