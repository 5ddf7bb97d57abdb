/*
 * Base type that exposes the loading view, the pull-to-refresh list and the root layout as public
 * final fields. RefreshLoadingBinding2 supplies them.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class BaseRefreshLoadingBinding extends ViewDataBinding {
  public final LoadingView loadingView;

  public final PullToRefreshRecyclerView refreshView;

  /**
   * The root is stored here, which is why RefreshLoadingBinding2 can clear its tag without a field
   * of its own.
   */
  public final RelativeLayout rootLayout;

  protected BaseRefreshLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingView loadingView, PullToRefreshRecyclerView refreshView, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.refreshView = refreshView;
    this.rootLayout = rootLayout;
  }
}
