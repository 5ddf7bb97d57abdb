/*
 * Holds the views of a feed item: a blurred background image, the root layout and the main feed
 * image. A subclass supplies them through the constructor, and callers load the images through the
 * public fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class HmFeedBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The parameter names follow the layout ids, hmFeedBlurSdv and hmFeedSdv, while the fields are
     * blurImageView and feedImageView. Both images are SimpleDraweeView, so their order must be
     * kept.
     */
    protected HmFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView hmFeedBlurSdv
        , android.widget.RelativeLayout rootLayout
        , com.facebook.drawee.view.SimpleDraweeView hmFeedSdv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurImageView = hmFeedBlurSdv;
        this.rootLayout = rootLayout;
        this.feedImageView = hmFeedSdv;
    }
    public final com.facebook.drawee.view.SimpleDraweeView blurImageView;
    public final android.widget.RelativeLayout rootLayout;
    public final com.facebook.drawee.view.SimpleDraweeView feedImageView;
}
