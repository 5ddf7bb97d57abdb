/*
 * Abstract holder for three ad feedback views, handed in by a subclass and kept in public final
 * fields.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Views of layout ad_feedback: the close and more buttons (ad_feedback_left_rl, ad_feedback_right_rl)
 * and the feedback mask (ad_feedback_mask_rl).
 */
public abstract class AdFeedbackBinding extends ViewDataBinding {
    public final RelativeLayout closeBtnLayout;
    public final LinearLayout feedBackContainer;
    public final RelativeLayout moreBtnLayout;

    /**
     * closeBtnLayout and moreBtnLayout share a type, so swapping them in the argument list
     * compiles but gives each field the other's view.
     */
    protected AdFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout closeBtnLayout
        , LinearLayout feedBackContainer
        , RelativeLayout moreBtnLayout
        ) {
        // The views are stored as given, with no null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.closeBtnLayout = closeBtnLayout;
        this.feedBackContainer = feedBackContainer;
        this.moreBtnLayout = moreBtnLayout;
    }
}
