/*
 * Holds typed references to a pull-to-refresh list and a loading view so callers can drive the
 * list and its loading state directly, with a subclass finding both views and passing them in.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * frag_partition_detail binding: the refreshable list and its loading view.
 */
public abstract class RefreshLoadingBinding extends ViewDataBinding {
    public final com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView;
    public final com.netease.vopen.view.LoadingView loadingView;

    /**
     * The list comes first and the loading view second, matching slots 1 and 2 in
     * RefreshLoadingBindingImpl.
     */
    protected RefreshLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView refreshView
            , com.netease.vopen.view.LoadingView loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshView = refreshView;
        this.loadingView = loadingView;
    }
}
