/*
 * Keeps typed references to the seven views of a note feed item, including a SimpleDraweeView
 * avatar and a plain divider View; a subclass locates them, and the protected constructor passes
 * the binding component, root and observed-field count to ViewDataBinding before storing each
 * view.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class NoteFeedItemBinding extends ViewDataBinding {
    public final SimpleDraweeView avatarSdv;
    public final TextView bottomTv;
    public final ConstraintLayout contentLayout;
    public final View divider;
    public final TextView nameTv;
    public final TextView tagTv;
    public final TextView titleTv;

    /**
     * Arguments are bound by position, so subclasses must supply them in this exact order.
     */
    protected NoteFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SimpleDraweeView avatarSdv
        , TextView bottomTv
        , ConstraintLayout contentLayout
        , View divider
        , TextView nameTv
        , TextView tagTv
        , TextView titleTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarSdv = avatarSdv;
        this.bottomTv = bottomTv;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.nameTv = nameTv;
        this.tagTv = tagTv;
        this.titleTv = titleTv;
    }
}
