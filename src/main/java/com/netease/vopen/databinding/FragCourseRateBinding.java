/*
 * Abstract holder for the course-rate screen's three views: a LoadingView, a
 * PullToRefreshRecyclerView and the root RelativeLayout, each assigned once after ViewDataBinding
 * is constructed.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

/**
 * Views of frag_course_rate (bound by LoadingRefreshBindingImpl), set once in the constructor in
 * parameter order.
 */
public abstract class FragCourseRateBinding extends ViewDataBinding {
    @NonNull
    public final LoadingView loadingView;
    @NonNull
    public final PullToRefreshRecyclerView refreshView;
    @NonNull
    public final RelativeLayout rootLayout;

    protected FragCourseRateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LoadingView loadingView
        , PullToRefreshRecyclerView refreshView
        , RelativeLayout rootLayout
    ) {
        // ViewDataBinding must be built first. The fields are final, so these three assignments
        // are the only place the views are ever set.
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.rootLayout = rootLayout;
    }
}
