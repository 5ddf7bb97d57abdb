package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by SigninPrizeItemBinding, set once in the constructor in parameter order.
 */
public abstract class SigninPrizeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView itemSigninNewuserTopCornerIv;
    @NonNull
    public final android.widget.ImageView itemSigninPrizeProgressDotIv;
    @NonNull
    public final android.view.View itemSigninPrizeProgressEndDivider;
    @NonNull
    public final android.widget.RelativeLayout itemSigninPrizeProgressRl;
    @NonNull
    public final android.view.View itemSigninPrizeProgressStartDivider;
    @NonNull
    public final android.widget.ImageView itemSigninPrizeProgressStatusIv;
    @NonNull
    public final android.widget.TextView itemSigninPrizeProgressTv;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView itemSigninPrizeTopCornerIv;
    @NonNull
    public final android.widget.TextView itemSigninPrizeTopGetStatusTv;
    @NonNull
    public final android.widget.RelativeLayout itemSigninPrizeTopGetedShadowRl;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView itemSigninPrizeTopIv;
    @NonNull
    public final android.widget.RelativeLayout itemSigninPrizeTopRl;

    protected SigninPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView itemSigninNewuserTopCornerIv
        , android.widget.ImageView itemSigninPrizeProgressDotIv
        , android.view.View itemSigninPrizeProgressEndDivider
        , android.widget.RelativeLayout itemSigninPrizeProgressRl
        , android.view.View itemSigninPrizeProgressStartDivider
        , android.widget.ImageView itemSigninPrizeProgressStatusIv
        , android.widget.TextView itemSigninPrizeProgressTv
        , android.widget.LinearLayout rootLayout
        , android.widget.ImageView itemSigninPrizeTopCornerIv
        , android.widget.TextView itemSigninPrizeTopGetStatusTv
        , android.widget.RelativeLayout itemSigninPrizeTopGetedShadowRl
        , com.facebook.drawee.view.SimpleDraweeView itemSigninPrizeTopIv
        , android.widget.RelativeLayout itemSigninPrizeTopRl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemSigninNewuserTopCornerIv = itemSigninNewuserTopCornerIv;
        this.itemSigninPrizeProgressDotIv = itemSigninPrizeProgressDotIv;
        this.itemSigninPrizeProgressEndDivider = itemSigninPrizeProgressEndDivider;
        this.itemSigninPrizeProgressRl = itemSigninPrizeProgressRl;
        this.itemSigninPrizeProgressStartDivider = itemSigninPrizeProgressStartDivider;
        this.itemSigninPrizeProgressStatusIv = itemSigninPrizeProgressStatusIv;
        this.itemSigninPrizeProgressTv = itemSigninPrizeProgressTv;
        this.rootLayout = rootLayout;
        this.itemSigninPrizeTopCornerIv = itemSigninPrizeTopCornerIv;
        this.itemSigninPrizeTopGetStatusTv = itemSigninPrizeTopGetStatusTv;
        this.itemSigninPrizeTopGetedShadowRl = itemSigninPrizeTopGetedShadowRl;
        this.itemSigninPrizeTopIv = itemSigninPrizeTopIv;
        this.itemSigninPrizeTopRl = itemSigninPrizeTopRl;
    }
}
