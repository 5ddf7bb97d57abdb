/*
 * Declares a binding for a pull-to-refresh list layout with no data variables; it only exposes the
 * root RelativeLayout, the refreshable recycler view and a loading view as public final fields.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class PullRefreshBinding extends ViewDataBinding {

    // views
    @androidx.annotation.NonNull
    public final LoadingView loadingView;
    @androidx.annotation.NonNull
    public final PullToRefreshRecyclerView refreshView;
    @androidx.annotation.NonNull
    public final RelativeLayout rootLayout;


    /**
     * Views are matched by position and stored once, exactly as the subclass passes them.
     */
    protected PullRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LoadingView loadingView
        , PullToRefreshRecyclerView refreshView
        , RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.rootLayout = rootLayout;
    }

}
