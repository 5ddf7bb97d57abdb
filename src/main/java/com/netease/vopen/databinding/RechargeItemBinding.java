/*
 * Exposes the root LinearLayout of a recharge item plus its coin number and money text views, all
 * fixed by the protected constructor. The coin number is typed as ExcludeFontPaddingTextView, so
 * callers reach that type without casting.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.ExcludeFontPaddingTextView;

public abstract class RechargeItemBinding extends ViewDataBinding {
  public final ExcludeFontPaddingTextView coinNumText;

  public final TextView moneyText;

  public final LinearLayout rootLayout;

  protected RechargeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExcludeFontPaddingTextView coinNumText, TextView moneyText, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coinNumText = coinNumText;
    this.moneyText = moneyText;
    this.rootLayout = rootLayout;
  }
}
