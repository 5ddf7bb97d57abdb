/*
 * Abstract base binding for a sign-in popup that keeps a final, typed reference to each of its 23
 * views and one nullable SigninInfoBean variable. A concrete subclass finds the views in the
 * inflated layout, hands them to the protected constructor and implements setSigninInfo.
 * getSigninInfo only reads the protected field back. No view is looked up here, so each field
 * holds exactly what the subclass passed in.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by SigninPopupBinding, set once in the constructor in parameter order.
 */
public abstract class BaseSigninPopupBinding extends ViewDataBinding {
    /**
     * Typed as a plain View rather than a widget, so callers can use only base View operations
     * such as visibility and background without a cast.
     */
    @NonNull
    public final android.view.View fmBackgroundMask;
    @NonNull
    public final android.widget.TextView dailyAuthorTv;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView shadowBg;
    @NonNull
    public final android.widget.ImageView closeBtn;
    @NonNull
    public final android.widget.TextView dateTv;
    @NonNull
    public final android.widget.TextView dayTv;
    @NonNull
    public final android.widget.ImageView emojiEmo;
    @NonNull
    public final android.widget.ImageView emojiKx;
    @NonNull
    public final android.widget.LinearLayout extraLayout;
    @NonNull
    public final android.widget.ImageView emojiMl;
    @NonNull
    public final android.widget.ImageView emojiQq;
    @NonNull
    public final android.widget.ImageView emojiSk;
    @NonNull
    public final android.widget.ImageView emojiXx;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView dailyImg;
    @NonNull
    public final android.widget.ImageView dayFlagView;
    @NonNull
    public final android.widget.LinearLayout shareBtn;
    @NonNull
    public final android.widget.TextView shareTv;
    @NonNull
    public final android.widget.TextView dailyDescriptionTv;
    @NonNull
    public final android.widget.TextView rankDistributeTv;
    @NonNull
    public final android.widget.LinearLayout signinPopTopLine1Ll;
    @NonNull
    public final android.widget.LinearLayout authorLayout;
    @NonNull
    public final android.widget.TextView totalSignDaysTv;
    @NonNull
    public final android.widget.TextView dailyWordTv;

    /**
     * Backing field for the popup's data variable. It is null until a subclass assigns it, and
     * getSigninInfo returns it unchanged, so readers must expect null.
     */
    @Nullable
    protected com.netease.vopen.feature.signtask.bean.SigninInfoBean signinInfo;

    /**
     * Eight TextView, eight ImageView and four LinearLayout parameters share types. A subclass
     * that passes two of them in swapped order still compiles, and each field silently ends up
     * holding the other view.
     */
    protected BaseSigninPopupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View fmBackgroundMask
        , android.widget.TextView dailyAuthorTv
        , com.facebook.drawee.view.SimpleDraweeView shadowBg
        , android.widget.ImageView closeBtn
        , android.widget.TextView dateTv
        , android.widget.TextView dayTv
        , android.widget.ImageView emojiEmo
        , android.widget.ImageView emojiKx
        , android.widget.LinearLayout extraLayout
        , android.widget.ImageView emojiMl
        , android.widget.ImageView emojiQq
        , android.widget.ImageView emojiSk
        , android.widget.ImageView emojiXx
        , com.facebook.drawee.view.SimpleDraweeView dailyImg
        , android.widget.ImageView dayFlagView
        , android.widget.LinearLayout shareBtn
        , android.widget.TextView shareTv
        , android.widget.TextView dailyDescriptionTv
        , android.widget.TextView rankDistributeTv
        , android.widget.LinearLayout signinPopTopLine1Ll
        , android.widget.LinearLayout authorLayout
        , android.widget.TextView totalSignDaysTv
        , android.widget.TextView dailyWordTv
    ) {
        // ViewDataBinding has to be constructed before any field is assigned. _localFieldCount is
        // forwarded unchanged and sets how many observable fields the binding can track.
        super(_bindingComponent, _root, _localFieldCount);
        this.fmBackgroundMask = fmBackgroundMask;
        this.dailyAuthorTv = dailyAuthorTv;
        this.shadowBg = shadowBg;
        this.closeBtn = closeBtn;
        this.dateTv = dateTv;
        this.dayTv = dayTv;
        this.emojiEmo = emojiEmo;
        this.emojiKx = emojiKx;
        this.extraLayout = extraLayout;
        this.emojiMl = emojiMl;
        this.emojiQq = emojiQq;
        this.emojiSk = emojiSk;
        this.emojiXx = emojiXx;
        this.dailyImg = dailyImg;
        this.dayFlagView = dayFlagView;
        this.shareBtn = shareBtn;
        this.shareTv = shareTv;
        this.dailyDescriptionTv = dailyDescriptionTv;
        this.rankDistributeTv = rankDistributeTv;
        this.signinPopTopLine1Ll = signinPopTopLine1Ll;
        this.authorLayout = authorLayout;
        this.totalSignDaysTv = totalSignDaysTv;
        this.dailyWordTv = dailyWordTv;
    }

    /**
     * Only the concrete binding implements this. The base keeps nothing but the field and getter,
     * so storing signinInfo and any view update happen in that subclass.
     */
    public abstract void setSigninInfo(@Nullable com.netease.vopen.feature.signtask.bean.SigninInfoBean signinInfo);

    /**
     * Returns the last value the subclass stored, or null if none was stored yet. Reading it never
     * triggers a rebind.
     */
    @Nullable
    public com.netease.vopen.feature.signtask.bean.SigninInfoBean getSigninInfo() {
        return signinInfo;
    }
}
