/*
 * Holds final references to an exchange item's views: an image container RelativeLayout, a
 * SimpleDraweeView image, and TextViews for the count, title, price and pay price. A subclass
 * assigns them once through the constructor, and callers read them as public fields. None of them
 * can be swapped after construction.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class XuebiExchangeBaseBinding extends ViewDataBinding {
    public final android.widget.TextView itemXuebiExchangeCountTv;
    public final android.widget.RelativeLayout itemXuebiExchangeImageRl;
    public final com.facebook.drawee.view.SimpleDraweeView itemXuebiExchangeIv;
    public final android.widget.TextView itemXuebiExchangePayPriceTv;
    public final android.widget.TextView itemXuebiExchangePriceTv;
    public final android.widget.TextView itemXuebiExchangeTitleTv;

    /**
     * The parameters must come in this order, which the subclass meets by passing slots 3, 1, 2,
     * 6, 5 and 4.
     */
    protected XuebiExchangeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView itemXuebiExchangeCountTv
        , android.widget.RelativeLayout itemXuebiExchangeImageRl
        , com.facebook.drawee.view.SimpleDraweeView itemXuebiExchangeIv
        , android.widget.TextView itemXuebiExchangePayPriceTv
        , android.widget.TextView itemXuebiExchangePriceTv
        , android.widget.TextView itemXuebiExchangeTitleTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemXuebiExchangeCountTv = itemXuebiExchangeCountTv;
        this.itemXuebiExchangeImageRl = itemXuebiExchangeImageRl;
        this.itemXuebiExchangeIv = itemXuebiExchangeIv;
        this.itemXuebiExchangePayPriceTv = itemXuebiExchangePayPriceTv;
        this.itemXuebiExchangePriceTv = itemXuebiExchangePriceTv;
        this.itemXuebiExchangeTitleTv = itemXuebiExchangeTitleTv;
    }

}
