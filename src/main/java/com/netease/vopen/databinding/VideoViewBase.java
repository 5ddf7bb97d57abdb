/*
 * Holds the thirteen views of a video card layout as public final fields, filled once in parameter
 * order by a concrete binding from its inflated layout. No variables or observed data are declared
 * here, so every view is written by the code that holds the binding.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by VideoViewBinding, set once in the constructor in parameter order.
 */
public abstract class VideoViewBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout bottomContainer;
    @NonNull
    public final android.widget.LinearLayout hmVideoviewBottomTagLl;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout hmVideoviewCl;
    @NonNull
    public final android.widget.FrameLayout hmVideoviewContainer;
    @NonNull
    public final android.widget.ImageView hmVideoviewCountIv;
    @NonNull
    public final android.widget.TextView hmVideoviewCountTv;
    /**
     * This is a Fresco SimpleDraweeView, so the cover is loaded by giving it an image URI or a
     * controller.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView hmVideoviewCoverSdv;
    @NonNull
    public final android.widget.ImageView hmVideoviewMute;
    @NonNull
    public final android.widget.FrameLayout hmVideoviewPicContainer;
    @NonNull
    public final android.view.View hmVideoviewTitleBottomView;
    @NonNull
    public final android.widget.TextView hmVideoviewTitleTv;
    @NonNull
    public final android.widget.LinearLayout videoNumLayout;
    @NonNull
    public final android.widget.TextView videoNumsTv;

    /**
     * Arguments arrive in declaration order and are stored unchanged. _localFieldCount goes to
     * ViewDataBinding, which sizes its observed-field table from it.
     */
    protected VideoViewBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottomContainer
        , android.widget.LinearLayout hmVideoviewBottomTagLl
        , androidx.constraintlayout.widget.ConstraintLayout hmVideoviewCl
        , android.widget.FrameLayout hmVideoviewContainer
        , android.widget.ImageView hmVideoviewCountIv
        , android.widget.TextView hmVideoviewCountTv
        , com.facebook.drawee.view.SimpleDraweeView hmVideoviewCoverSdv
        , android.widget.ImageView hmVideoviewMute
        , android.widget.FrameLayout hmVideoviewPicContainer
        , android.view.View hmVideoviewTitleBottomView
        , android.widget.TextView hmVideoviewTitleTv
        , android.widget.LinearLayout videoNumLayout
        , android.widget.TextView videoNumsTv
    ) {
        // The fields are final, so a binding's views never change after this constructor; showing
        // another layout needs a new binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainer = bottomContainer;
        this.hmVideoviewBottomTagLl = hmVideoviewBottomTagLl;
        this.hmVideoviewCl = hmVideoviewCl;
        this.hmVideoviewContainer = hmVideoviewContainer;
        this.hmVideoviewCountIv = hmVideoviewCountIv;
        this.hmVideoviewCountTv = hmVideoviewCountTv;
        this.hmVideoviewCoverSdv = hmVideoviewCoverSdv;
        this.hmVideoviewMute = hmVideoviewMute;
        this.hmVideoviewPicContainer = hmVideoviewPicContainer;
        this.hmVideoviewTitleBottomView = hmVideoviewTitleBottomView;
        this.hmVideoviewTitleTv = hmVideoviewTitleTv;
        this.videoNumLayout = videoNumLayout;
        this.videoNumsTv = videoNumsTv;
    }
}
