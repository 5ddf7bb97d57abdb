/*
 * Holds final references to a LoadingView, a PullToRefreshRecyclerView and a RelativeLayout, each
 * set once by a subclass through the constructor. Screens that show a loading state over a
 * refreshable list reach these views through the public fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingRefreshBaseBinding extends ViewDataBinding {
    public final com.netease.vopen.view.LoadingView loadingView;
    public final com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView;
    public final android.widget.RelativeLayout rootLayout;

    protected LoadingRefreshBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.netease.vopen.view.LoadingView loadingView
        , com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView
        , android.widget.RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.rootLayout = rootLayout;
    }

}
