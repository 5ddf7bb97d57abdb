/*
 * Holds references to the views of a study-target recommendation layout: an avatar image, the
 * target layout, a name text, a no-target layout and a process text. No variables are bound. The
 * constructor forwards the component, root and observable-field count to ViewDataBinding and
 * stores each view.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class TargetRecBaseBinding extends ViewDataBinding {

    // views
    public final SimpleDraweeView avatarView;
    public final LinearLayout targetLayout;
    public final TextView nameView;
    public final FrameLayout noTargetLayout;
    public final TextView processView;

    protected TargetRecBaseBinding(Object _bindingComponent, View root_
            , int localFieldCount
            , SimpleDraweeView avatarView
            , LinearLayout targetLayout
            , TextView nameView
            , FrameLayout noTargetLayout
            , TextView processView
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.avatarView = avatarView;
        this.targetLayout = targetLayout;
        this.nameView = nameView;
        this.noTargetLayout = noTargetLayout;
        // All five view fields are final and set only here.
        this.processView = processView;
    }
}
