/*
 * Abstract binding that exposes a LoadingView, a PullToRefreshRecyclerView and their
 * RelativeLayout as public final fields. The constructor sets them once in the order loadingView,
 * refreshView, rootLayout. It declares no data variables.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class RefreshLayoutBinding extends ViewDataBinding {

    public final LoadingView loadingView;
    public final PullToRefreshRecyclerView refreshView;
    public final RelativeLayout rootLayout;

    protected RefreshLayoutBinding(Object bindingComponent, View root,
       int localFieldCount, LoadingView loadingView, PullToRefreshRecyclerView refreshView, RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.rootLayout = rootLayout;
    }

}
