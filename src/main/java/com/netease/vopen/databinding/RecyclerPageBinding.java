/*
 * Holds typed references to the seven views of a page built around a pull-to-refresh RecyclerView,
 * with a loading view and an empty-state image and text, all set once through the constructor. No
 * variables or binding expressions are declared here, so nothing in this type writes to the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerPageBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageView emptyIv;
    public final com.netease.vopen.view.LoadingView loadingView;
    public final com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView recyclerView;
    public final android.widget.RelativeLayout contentLayout;
    public final TextView emptyTv;
    public final android.view.View dividerView;
    /**
     * Each view argument is stored in the field of the same name; localFieldCount is passed
     * through to ViewDataBinding.
     */
    protected RecyclerPageBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout rootLayout
        , android.widget.ImageView emptyIv
        , com.netease.vopen.view.LoadingView loadingView
        , com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView recyclerView
        , android.widget.RelativeLayout contentLayout
        , TextView emptyTv
        , android.view.View dividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.emptyIv = emptyIv;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.emptyTv = emptyTv;
        this.dividerView = dividerView;
    }
}
