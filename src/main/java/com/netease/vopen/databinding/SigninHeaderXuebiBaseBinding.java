/*
 * Base type for a header that exposes a "more" layout, a recycler, and title and subtitle texts as
 * public final fields; a subclass resolves the views from the inflated root and passes them to the
 * constructor in the order moreLl, recycler, subtitleTv, titleTv.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SigninHeaderXuebiBaseBinding extends ViewDataBinding {
  public final LinearLayout moreLl;

  public final RecyclerView recycler;

  public final TextView subtitleTv;

  public final TextView titleTv;

  protected SigninHeaderXuebiBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout moreLl, RecyclerView recycler, TextView subtitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreLl = moreLl;
    this.recycler = recycler;
    this.subtitleTv = subtitleTv;
    this.titleTv = titleTv;
  }
}
