/*
 * Keeps typed references to thirteen views of one item so callers can set its image, texts and
 * icons and toggle its marks and lines directly. These are four ImageViews, the plain Views
 * startLine and endLine, three RelativeLayouts, two TextViews, a root LinearLayout and a
 * SimpleDraweeView. A subclass finds the views and passes them to the constructor once, and
 * nothing here binds data.
 */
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
    public final android.widget.ImageView weightMark;
    @NonNull
    public final android.widget.ImageView defaultStatusView;
    /**
     * This field is typed only as View, so callers can change its visibility or background but
     * need a cast for any subclass-specific method.
     */
    @NonNull
    public final android.view.View endLine;
    @NonNull
    public final android.widget.RelativeLayout clickArea;
    @NonNull
    public final android.view.View startLine;
    @NonNull
    public final android.widget.ImageView statusIcon;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView pointTypeMark;
    @NonNull
    public final android.widget.TextView tagTipText;
    @NonNull
    public final android.widget.RelativeLayout claimedMark;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView prizeImage;
    @NonNull
    public final android.widget.RelativeLayout prizeLayout;

    /**
     * Thirteen views arrive by position, several of them sharing a type, so the subclass must keep
     * its argument order exactly. A swap between two ImageViews compiles and shows up only on
     * screen.
     */
    protected SigninPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView weightMark
        , android.widget.ImageView defaultStatusView
        , android.view.View endLine
        , android.widget.RelativeLayout clickArea
        , android.view.View startLine
        , android.widget.ImageView statusIcon
        , android.widget.TextView statusText
        , android.widget.LinearLayout rootLayout
        , android.widget.ImageView pointTypeMark
        , android.widget.TextView tagTipText
        , android.widget.RelativeLayout claimedMark
        , com.facebook.drawee.view.SimpleDraweeView prizeImage
        , android.widget.RelativeLayout prizeLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.weightMark = weightMark;
        this.defaultStatusView = defaultStatusView;
        this.endLine = endLine;
        this.clickArea = clickArea;
        this.startLine = startLine;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.rootLayout = rootLayout;
        this.pointTypeMark = pointTypeMark;
        this.tagTipText = tagTipText;
        this.claimedMark = claimedMark;
        this.prizeImage = prizeImage;
        this.prizeLayout = prizeLayout;
    }
}
