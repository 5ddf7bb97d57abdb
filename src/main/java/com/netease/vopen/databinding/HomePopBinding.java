/*
 * Keeps final references to the 17 views of one inflated layout: 16 ImageViews and one
 * LottieAnimationView. The class is abstract and its only constructor is protected, so a subclass
 * creates it. That constructor first hands the binding component, root view and local field count
 * to ViewDataBinding, then stores each view in its field. No field changes after construction, and
 * the class holds no other state.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by MaskScreenBinding, set once in the constructor in parameter order.
 */
public abstract class HomePopBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView hmMaskScBtn;
    /**
     * The only field not typed as ImageView; code that needs LottieAnimationView methods must go
     * through this one.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView hmMaskScClockLottie;
    /**
     * hmMaskScDanmu0 through hmMaskScDanmu9 are ten separate fields with no array over them, so
     * code that picks one by a number has to map that number to a field itself.
     */
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu0;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu1;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu2;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu3;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu4;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu5;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu6;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu7;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu8;
    @NonNull
    public final android.widget.ImageView hmMaskScDanmu9;
    @NonNull
    public final android.widget.ImageView hmMaskScLine1Iv;
    @NonNull
    public final android.widget.ImageView hmMaskScLine2Iv;
    @NonNull
    public final android.widget.ImageView hmMaskScLogo;
    @NonNull
    public final android.widget.ImageView hmMaskScNumberIv;
    @NonNull
    public final android.widget.ImageView hmMaskScSkip;

    /**
     * Arguments are positional and all but the second share the ImageView type, so swapping, say,
     * hmMaskScLine1Iv and hmMaskScLine2Iv still compiles but wires each field to the other view.
     */
    protected HomePopBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView hmMaskScBtn
        , com.airbnb.lottie.LottieAnimationView hmMaskScClockLottie
        , android.widget.ImageView hmMaskScDanmu0
        , android.widget.ImageView hmMaskScDanmu1
        , android.widget.ImageView hmMaskScDanmu2
        , android.widget.ImageView hmMaskScDanmu3
        , android.widget.ImageView hmMaskScDanmu4
        , android.widget.ImageView hmMaskScDanmu5
        , android.widget.ImageView hmMaskScDanmu6
        , android.widget.ImageView hmMaskScDanmu7
        , android.widget.ImageView hmMaskScDanmu8
        , android.widget.ImageView hmMaskScDanmu9
        , android.widget.ImageView hmMaskScLine1Iv
        , android.widget.ImageView hmMaskScLine2Iv
        , android.widget.ImageView hmMaskScLogo
        , android.widget.ImageView hmMaskScNumberIv
        , android.widget.ImageView hmMaskScSkip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hmMaskScBtn = hmMaskScBtn;
        this.hmMaskScClockLottie = hmMaskScClockLottie;
        this.hmMaskScDanmu0 = hmMaskScDanmu0;
        this.hmMaskScDanmu1 = hmMaskScDanmu1;
        this.hmMaskScDanmu2 = hmMaskScDanmu2;
        this.hmMaskScDanmu3 = hmMaskScDanmu3;
        this.hmMaskScDanmu4 = hmMaskScDanmu4;
        this.hmMaskScDanmu5 = hmMaskScDanmu5;
        this.hmMaskScDanmu6 = hmMaskScDanmu6;
        this.hmMaskScDanmu7 = hmMaskScDanmu7;
        this.hmMaskScDanmu8 = hmMaskScDanmu8;
        this.hmMaskScDanmu9 = hmMaskScDanmu9;
        this.hmMaskScLine1Iv = hmMaskScLine1Iv;
        this.hmMaskScLine2Iv = hmMaskScLine2Iv;
        this.hmMaskScLogo = hmMaskScLogo;
        this.hmMaskScNumberIv = hmMaskScNumberIv;
        this.hmMaskScSkip = hmMaskScSkip;
    }
}
