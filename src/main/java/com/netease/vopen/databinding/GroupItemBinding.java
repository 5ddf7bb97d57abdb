/*
 * Holds the five views of a group row as public final fields: an action TextView, a
 * SimpleDraweeView icon, an inner RelativeLayout, and title and subtitle TextViews. The protected
 * constructor stores each view passed by a subclass, and nothing else is bound.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class GroupItemBinding extends ViewDataBinding {

    public final TextView actionTv;

    public final SimpleDraweeView iconIv;

    public final RelativeLayout groupRoot;

    public final TextView subtitleTv;

    public final TextView titleTv;

    protected GroupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView actionTv, SimpleDraweeView iconIv, RelativeLayout groupRoot, TextView subtitleTv, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionTv = actionTv;
        this.iconIv = iconIv;
        this.groupRoot = groupRoot;
        this.subtitleTv = subtitleTv;
        this.titleTv = titleTv;
    }
}
