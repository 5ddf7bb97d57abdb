/*
 * Holds references to the views of a studying recommendation layout: a count text, an avatar
 * image, a name text, a no-target layout and the studying layout. No variables are bound. The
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

public abstract class StudyingRecBaseBinding extends ViewDataBinding {

    // views
    public final TextView countView;
    public final SimpleDraweeView avatarView;
    public final TextView nameView;
    public final FrameLayout noTargetLayout;
    public final LinearLayout studyingLayout;

    protected StudyingRecBaseBinding(Object _bindingComponent, View root_
            , int localFieldCount
            , TextView countView
            , SimpleDraweeView avatarView
            , TextView nameView
            , FrameLayout noTargetLayout
            , LinearLayout studyingLayout
    ) {
        // The fields are final, so each view must be supplied here, in this parameter order.
        super(_bindingComponent, root_, localFieldCount);
        this.countView = countView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.noTargetLayout = noTargetLayout;
        this.studyingLayout = studyingLayout;
    }
}
