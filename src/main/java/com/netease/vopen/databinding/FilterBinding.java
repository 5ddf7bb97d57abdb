/*
 * Abstract holder for the header above the partition list. It contains a title TextView, a
 * HorizontalRankView, and a filter bar made of a RelativeLayout, a RecyclerView and two
 * ImageViews. The constructor passes the binding component, root and field count to
 * ViewDataBinding first, then assigns the six views once.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * partition_info_header binding: the rank row and the filter bar above the partition list.
 */
public abstract class FilterBinding extends ViewDataBinding {
    public final android.widget.TextView recTitle;
    public final com.netease.vopen.feature.filter.view.HorizontalRankView horizontalRankView;
    public final android.widget.RelativeLayout filterLayout;
    public final androidx.recyclerview.widget.RecyclerView filterRecycleView;
    /**
     * filterIv1 and filterIv2 share a type, so only constructor argument order decides which image
     * each field holds.
     */
    public final android.widget.ImageView filterIv1;
    public final android.widget.ImageView filterIv2;

    protected FilterBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView recTitle
            , com.netease.vopen.feature.filter.view.HorizontalRankView horizontalRankView
            , android.widget.RelativeLayout filterLayout
            , androidx.recyclerview.widget.RecyclerView filterRecycleView
            , android.widget.ImageView filterIv1
            , android.widget.ImageView filterIv2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recTitle = recTitle;
        this.horizontalRankView = horizontalRankView;
        this.filterLayout = filterLayout;
        this.filterRecycleView = filterRecycleView;
        this.filterIv1 = filterIv1;
        this.filterIv2 = filterIv2;
    }
}
