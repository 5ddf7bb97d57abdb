/*
 * Holds the target header's root RelativeLayout and its status, tips and title TextViews as public
 * final fields. The protected constructor assigns them once from views the subclass locates, and
 * the class declares no binding variables.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TargetHeaderBinding extends ViewDataBinding {

    public final RelativeLayout root;

    public final TextView statusTv;

    public final TextView tipsTv;

    public final TextView titleTv;

    protected TargetHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  RelativeLayout root, TextView statusTv, TextView tipsTv, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.statusTv = statusTv;
        this.tipsTv = tipsTv;
        this.titleTv = titleTv;
    }
}
