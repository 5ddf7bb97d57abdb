/*
 * Abstract binding base for a loading indicator above a pull-to-refresh list. The constructor
 * forwards component, root and observed-field count to ViewDataBinding, then keeps the two views a
 * subclass supplies.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class BaseLoadingRecyclerBinding extends ViewDataBinding {
  public final LoadingView loadingView;

  public final PullToRefreshRecyclerView refreshView;

  protected BaseLoadingRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingView loadingView, PullToRefreshRecyclerView refreshView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.refreshView = refreshView;
  }
}
