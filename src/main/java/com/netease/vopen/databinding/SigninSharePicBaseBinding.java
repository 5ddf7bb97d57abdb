/*
 * Holds the views of a sign-in share picture layout as public final fields, plus the
 * SigninInfoBean last handed to the binding. A concrete subclass maps the inflated layout and
 * passes each view to the constructor. It also implements setSigninInfo, which stores the bean in
 * mSigninInfo for getSigninInfo to read back. The fields are fixed once the constructor returns,
 * so code holding the binding can reach any view without searching the tree.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by SigninSharePicBinding, set once in the constructor in parameter order.
 */
public abstract class SigninSharePicBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout actionLayout;
    @NonNull
    public final android.widget.TextView authorTv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView activitySigninSharePicBgIv;
    @NonNull
    public final android.widget.RelativeLayout activitySigninSharePicBottomRl;
    @NonNull
    public final android.view.View activitySigninSharePicBottomView;
    @NonNull
    public final android.widget.TextView dateTv;
    @NonNull
    public final android.widget.TextView dayTv;
    @NonNull
    public final android.widget.ImageView activitySigninSharePicEmoIv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView activitySigninSharePicIv;
    @NonNull
    public final android.widget.ImageView activitySigninSharePicLuckyIv;
    @NonNull
    public final android.widget.ImageView activitySigninSharePicQrIv;
    @NonNull
    public final android.widget.RelativeLayout activitySigninSharePicShareRl;
    @NonNull
    public final android.widget.TextView descriptionTv;
    @NonNull
    public final android.widget.LinearLayout activitySigninSharePicTitleLl;
    @NonNull
    public final android.widget.TextView wordTv;
    @NonNull
    public final android.widget.ImageView backIv;
    @NonNull
    public final android.view.View fmBackgroundMask;
    @NonNull
    public final android.widget.RelativeLayout shareBackground;
    @NonNull
    public final android.widget.ImageView shareIv;

    /**
     * Null until a bean has been set, and null again if null is set. It is protected so that the
     * subclass's setSigninInfo can write it.
     */
    @Nullable
    protected com.netease.vopen.feature.signtask.bean.SigninInfoBean mSigninInfo;

    /**
     * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
     * The views follow in the order the fields are declared, and each is stored unchanged.
     */
    protected SigninSharePicBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout actionLayout
        , android.widget.TextView authorTv
        , com.facebook.drawee.view.SimpleDraweeView activitySigninSharePicBgIv
        , android.widget.RelativeLayout activitySigninSharePicBottomRl
        , android.view.View activitySigninSharePicBottomView
        , android.widget.TextView dateTv
        , android.widget.TextView dayTv
        , android.widget.ImageView activitySigninSharePicEmoIv
        , com.facebook.drawee.view.SimpleDraweeView activitySigninSharePicIv
        , android.widget.ImageView activitySigninSharePicLuckyIv
        , android.widget.ImageView activitySigninSharePicQrIv
        , android.widget.RelativeLayout activitySigninSharePicShareRl
        , android.widget.TextView descriptionTv
        , android.widget.LinearLayout activitySigninSharePicTitleLl
        , android.widget.TextView wordTv
        , android.widget.ImageView backIv
        , android.view.View fmBackgroundMask
        , android.widget.RelativeLayout shareBackground
        , android.widget.ImageView shareIv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionLayout = actionLayout;
        this.authorTv = authorTv;
        this.activitySigninSharePicBgIv = activitySigninSharePicBgIv;
        this.activitySigninSharePicBottomRl = activitySigninSharePicBottomRl;
        this.activitySigninSharePicBottomView = activitySigninSharePicBottomView;
        this.dateTv = dateTv;
        this.dayTv = dayTv;
        this.activitySigninSharePicEmoIv = activitySigninSharePicEmoIv;
        this.activitySigninSharePicIv = activitySigninSharePicIv;
        this.activitySigninSharePicLuckyIv = activitySigninSharePicLuckyIv;
        this.activitySigninSharePicQrIv = activitySigninSharePicQrIv;
        this.activitySigninSharePicShareRl = activitySigninSharePicShareRl;
        this.descriptionTv = descriptionTv;
        this.activitySigninSharePicTitleLl = activitySigninSharePicTitleLl;
        this.wordTv = wordTv;
        this.backIv = backIv;
        this.fmBackgroundMask = fmBackgroundMask;
        this.shareBackground = shareBackground;
        this.shareIv = shareIv;
    }

    /**
     * Each concrete binding decides how the bean is stored and bound. Callers outside the package
     * set it through this method, since the field is protected.
     */
    public abstract void setSigninInfo(@Nullable com.netease.vopen.feature.signtask.bean.SigninInfoBean mSigninInfo);

    /**
     * Returns the stored bean as it is, so the result is null before any bean has been set.
     */
    @Nullable
    public com.netease.vopen.feature.signtask.bean.SigninInfoBean getSigninInfo() {
        return mSigninInfo;
    }
}
