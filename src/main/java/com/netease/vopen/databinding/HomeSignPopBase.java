package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by HomeSignPopBinding, set once in the constructor in parameter order.
 */
public abstract class HomeSignPopBase extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout homeSignPopRl;
    @NonNull
    public final android.widget.ImageView homeSignPopV2CloseIv;
    @NonNull
    public final android.widget.ImageView homeSignPopV2GetIv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Imgv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize0Iv;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize0Ll;
    @NonNull
    public final android.widget.TextView homeSignPopV2Prize0Tv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize1Iv;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize1Ll;
    @NonNull
    public final android.widget.TextView homeSignPopV2Prize1Tv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize2Iv;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize2Ll;
    @NonNull
    public final android.widget.TextView homeSignPopV2Prize2Tv;
    @NonNull
    public final android.widget.TextView homeSignPopV2PrizeDate0Tv;
    @NonNull
    public final android.widget.TextView homeSignPopV2PrizeDate1Tv;
    @NonNull
    public final android.widget.TextView homeSignPopV2PrizeDate2Tv;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2TopLl;
    @NonNull
    public final android.widget.TextView homeSignPopV2TopRewardTv;
    @NonNull
    public final android.widget.TextView homeSignPopV2TopTipTv;
    @NonNull
    public final android.widget.TextView homeSignPopV2TopUsertypeTv;

    protected HomeSignPopBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout homeSignPopRl
        , android.widget.ImageView homeSignPopV2CloseIv
        , android.widget.ImageView homeSignPopV2GetIv
        , com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Imgv
        , com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize0Iv
        , android.widget.LinearLayout homeSignPopV2Prize0Ll
        , android.widget.TextView homeSignPopV2Prize0Tv
        , com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize1Iv
        , android.widget.LinearLayout homeSignPopV2Prize1Ll
        , android.widget.TextView homeSignPopV2Prize1Tv
        , com.facebook.drawee.view.SimpleDraweeView homeSignPopV2Prize2Iv
        , android.widget.LinearLayout homeSignPopV2Prize2Ll
        , android.widget.TextView homeSignPopV2Prize2Tv
        , android.widget.TextView homeSignPopV2PrizeDate0Tv
        , android.widget.TextView homeSignPopV2PrizeDate1Tv
        , android.widget.TextView homeSignPopV2PrizeDate2Tv
        , android.widget.LinearLayout homeSignPopV2TopLl
        , android.widget.TextView homeSignPopV2TopRewardTv
        , android.widget.TextView homeSignPopV2TopTipTv
        , android.widget.TextView homeSignPopV2TopUsertypeTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeSignPopRl = homeSignPopRl;
        this.homeSignPopV2CloseIv = homeSignPopV2CloseIv;
        this.homeSignPopV2GetIv = homeSignPopV2GetIv;
        this.homeSignPopV2Imgv = homeSignPopV2Imgv;
        this.homeSignPopV2Prize0Iv = homeSignPopV2Prize0Iv;
        this.homeSignPopV2Prize0Ll = homeSignPopV2Prize0Ll;
        this.homeSignPopV2Prize0Tv = homeSignPopV2Prize0Tv;
        this.homeSignPopV2Prize1Iv = homeSignPopV2Prize1Iv;
        this.homeSignPopV2Prize1Ll = homeSignPopV2Prize1Ll;
        this.homeSignPopV2Prize1Tv = homeSignPopV2Prize1Tv;
        this.homeSignPopV2Prize2Iv = homeSignPopV2Prize2Iv;
        this.homeSignPopV2Prize2Ll = homeSignPopV2Prize2Ll;
        this.homeSignPopV2Prize2Tv = homeSignPopV2Prize2Tv;
        this.homeSignPopV2PrizeDate0Tv = homeSignPopV2PrizeDate0Tv;
        this.homeSignPopV2PrizeDate1Tv = homeSignPopV2PrizeDate1Tv;
        this.homeSignPopV2PrizeDate2Tv = homeSignPopV2PrizeDate2Tv;
        this.homeSignPopV2TopLl = homeSignPopV2TopLl;
        this.homeSignPopV2TopRewardTv = homeSignPopV2TopRewardTv;
        this.homeSignPopV2TopTipTv = homeSignPopV2TopTipTv;
        this.homeSignPopV2TopUsertypeTv = homeSignPopV2TopUsertypeTv;
    }
}
