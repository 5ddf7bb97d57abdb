/*
 * Abstract holder for the layout's title bar container and title text, stored once from the
 * subclass constructor arguments and read through these public final fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * activity_partition_detail binding: a title bar above the fragment it hosts.
 */
public abstract class ActionBarFragmentBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout actionBarLayout;
    public final android.widget.TextView titleTv;

    protected ActionBarFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.RelativeLayout actionBarLayout
            , android.widget.TextView titleTv) {
        // The bar comes before the title in the argument list; both are stored as given.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarLayout = actionBarLayout;
        this.titleTv = titleTv;
    }
}
