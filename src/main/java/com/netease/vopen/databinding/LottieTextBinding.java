/*
 * Gives callers typed access to the six views of a layout that combines a LottieAnimationView with
 * text; a subclass finds the views, and the protected constructor forwards the binding component,
 * root and observed-field count to ViewDataBinding before storing each view.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

public abstract class LottieTextBinding extends ViewDataBinding {
    public final TextView bottomTextTv;
    public final RelativeLayout contentLayout;
    public final TextView firstTextTv;
    public final LottieAnimationView lottieView;
    public final ExcludeFontPaddingTextView secondTextTv;
    public final LinearLayout textLayout;

    /**
     * Parameters are taken by position: a subclass must pass bottomTextTv first and textLayout
     * last, matching this order.
     */
    protected LottieTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bottomTextTv
        , RelativeLayout contentLayout
        , TextView firstTextTv
        , LottieAnimationView lottieView
        , ExcludeFontPaddingTextView secondTextTv
        , LinearLayout textLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomTextTv = bottomTextTv;
        this.contentLayout = contentLayout;
        this.firstTextTv = firstTextTv;
        this.lottieView = lottieView;
        this.secondTextTv = secondTextTv;
        this.textLayout = textLayout;
    }
}
