/*
 * Abstract binding base for a list screen that embeds a child binding above a loading view and a
 * pull-to-refresh list. The constructor hands the component, root and field count to
 * ViewDataBinding, stores the views and registers the child binding.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class BaseRefreshListBinding extends ViewDataBinding {
  public final UserInfoBaseBinding topicRankItem;

  public final LinearLayout containerLayout;

  public final LoadingView loadingView;

  public final PullToRefreshRecyclerView refreshView;

  protected BaseRefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserInfoBaseBinding topicRankItem, LinearLayout containerLayout, LoadingView loadingView,
      PullToRefreshRecyclerView refreshView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topicRankItem = topicRankItem;
    // Registering the included binding as contained makes its rebind requests go through this
    // parent, so parent and child are bound in one pass.
    setContainedBinding(this.topicRankItem);
    this.containerLayout = containerLayout;
    this.loadingView = loadingView;
    this.refreshView = refreshView;
  }
}
