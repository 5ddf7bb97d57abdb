package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by SigninPopupBinding, set once in the constructor in parameter order.
 */
public abstract class BaseSigninPopupBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View fmBackgroundMask;
    @NonNull
    public final android.widget.TextView dailyAuthorTv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView signinPopBgIv;
    @NonNull
    public final android.widget.ImageView signinPopCloseIv;
    @NonNull
    public final android.widget.TextView dateTv;
    @NonNull
    public final android.widget.TextView dayTv;
    @NonNull
    public final android.widget.ImageView signinPopEmoEmoIv;
    @NonNull
    public final android.widget.ImageView signinPopEmoKxIv;
    @NonNull
    public final android.widget.LinearLayout signinPopEmoLl;
    @NonNull
    public final android.widget.ImageView signinPopEmoMlIv;
    @NonNull
    public final android.widget.ImageView signinPopEmoQqIv;
    @NonNull
    public final android.widget.ImageView signinPopEmoSkIv;
    @NonNull
    public final android.widget.ImageView signinPopEmoXxIv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView signinPopIv;
    @NonNull
    public final android.widget.ImageView signinPopLuckyIv;
    @NonNull
    public final android.widget.LinearLayout signinPopShareLl;
    @NonNull
    public final android.widget.TextView signinPopShareTv;
    @NonNull
    public final android.widget.TextView dailyDescriptionTv;
    @NonNull
    public final android.widget.TextView rankDistributeTv;
    @NonNull
    public final android.widget.LinearLayout signinPopTopLine1Ll;
    @NonNull
    public final android.widget.LinearLayout signinPopTopLine2Ll;
    @NonNull
    public final android.widget.TextView totalSignDaysTv;
    @NonNull
    public final android.widget.TextView dailyWordTv;

    @Nullable
    protected com.netease.vopen.feature.signtask.bean.SigninInfoBean signinInfo;

    protected BaseSigninPopupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View fmBackgroundMask
        , android.widget.TextView dailyAuthorTv
        , com.facebook.drawee.view.SimpleDraweeView signinPopBgIv
        , android.widget.ImageView signinPopCloseIv
        , android.widget.TextView dateTv
        , android.widget.TextView dayTv
        , android.widget.ImageView signinPopEmoEmoIv
        , android.widget.ImageView signinPopEmoKxIv
        , android.widget.LinearLayout signinPopEmoLl
        , android.widget.ImageView signinPopEmoMlIv
        , android.widget.ImageView signinPopEmoQqIv
        , android.widget.ImageView signinPopEmoSkIv
        , android.widget.ImageView signinPopEmoXxIv
        , com.facebook.drawee.view.SimpleDraweeView signinPopIv
        , android.widget.ImageView signinPopLuckyIv
        , android.widget.LinearLayout signinPopShareLl
        , android.widget.TextView signinPopShareTv
        , android.widget.TextView dailyDescriptionTv
        , android.widget.TextView rankDistributeTv
        , android.widget.LinearLayout signinPopTopLine1Ll
        , android.widget.LinearLayout signinPopTopLine2Ll
        , android.widget.TextView totalSignDaysTv
        , android.widget.TextView dailyWordTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fmBackgroundMask = fmBackgroundMask;
        this.dailyAuthorTv = dailyAuthorTv;
        this.signinPopBgIv = signinPopBgIv;
        this.signinPopCloseIv = signinPopCloseIv;
        this.dateTv = dateTv;
        this.dayTv = dayTv;
        this.signinPopEmoEmoIv = signinPopEmoEmoIv;
        this.signinPopEmoKxIv = signinPopEmoKxIv;
        this.signinPopEmoLl = signinPopEmoLl;
        this.signinPopEmoMlIv = signinPopEmoMlIv;
        this.signinPopEmoQqIv = signinPopEmoQqIv;
        this.signinPopEmoSkIv = signinPopEmoSkIv;
        this.signinPopEmoXxIv = signinPopEmoXxIv;
        this.signinPopIv = signinPopIv;
        this.signinPopLuckyIv = signinPopLuckyIv;
        this.signinPopShareLl = signinPopShareLl;
        this.signinPopShareTv = signinPopShareTv;
        this.dailyDescriptionTv = dailyDescriptionTv;
        this.rankDistributeTv = rankDistributeTv;
        this.signinPopTopLine1Ll = signinPopTopLine1Ll;
        this.signinPopTopLine2Ll = signinPopTopLine2Ll;
        this.totalSignDaysTv = totalSignDaysTv;
        this.dailyWordTv = dailyWordTv;
    }

    public abstract void setSigninInfo(@Nullable com.netease.vopen.feature.signtask.bean.SigninInfoBean signinInfo);

    @Nullable
    public com.netease.vopen.feature.signtask.bean.SigninInfoBean getSigninInfo() {
        return signinInfo;
    }
}
