/*
 * Exposes the icon and four text views (count, title, price and pay price) of a sign-in header,
 * each assigned once in the protected constructor. Unlike the feed and discussion bindings, it
 * declares no bound variable.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class SigninHeaderBinding extends ViewDataBinding {
  public final TextView countText;

  public final SimpleDraweeView icon;

  public final TextView payPriceText;

  public final TextView priceText;

  public final TextView titleText;

  protected SigninHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countText, SimpleDraweeView icon, TextView payPriceText, TextView priceText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countText = countText;
    this.icon = icon;
    this.payPriceText = payPriceText;
    this.priceText = priceText;
    this.titleText = titleText;
  }
}
