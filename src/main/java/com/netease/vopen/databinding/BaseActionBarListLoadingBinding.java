/*
 * Base type that holds the top bar, list and loading view of the action-bar list-with-loading
 * layout as public final fields. ActionBarListLoadingBinding finds the views and passes them in;
 * the constructor stores them unchanged.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.view.LoadingView;

public abstract class BaseActionBarListLoadingBinding extends ViewDataBinding {
  public final RelativeLayout actionBarLayout;

  public final ImageView backIv;

  public final LoadingView loadingView;

  public final RecyclerView recyclerView;

  public final TextView titleTv;

  /**
   * Parameters follow field-name order, not layout order, so the subclass must reorder its slots
   * to match.
   */
  protected BaseActionBarListLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout actionBarLayout, ImageView backIv, LoadingView loadingView,
      RecyclerView recyclerView, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.backIv = backIv;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }
}
