/*
 * Declares the view references and the topic variable for the group-introduce topic layout, and
 * leaves it to a subclass to apply a topic through setTopicInfo. The constructor forwards the
 * binding component, the root and the observable-field count to ViewDataBinding, then stores each
 * view passed in.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public abstract class GroupIntroduceTopicBaseBinding extends ViewDataBinding {

    /**
     * Holds the topic last passed to setTopicInfo, which the subclass reads when it binds; it is
     * null until set.
     */
    protected TopicBasicInfo mTopicInfo;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    public final TextView descView;
    public final ImageView iconView;
    public final TextView scoreView;

    protected GroupIntroduceTopicBaseBinding(Object _bindingComponent, View root_
            , int localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout root
            , TextView descView
            , ImageView iconView
            , TextView scoreView
            , ImageView arrowView
            , LinearLayout groupLayout
            , TextView visibleView
            , RelativeLayout container
            , TextView nameView
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.root = root;
        this.descView = descView;
        this.iconView = iconView;
        this.scoreView = scoreView;
        this.arrowView = arrowView;
        this.groupLayout = groupLayout;
        this.visibleView = visibleView;
        this.container = container;
        this.nameView = nameView;
    }
    public final ImageView arrowView;
    public final LinearLayout groupLayout;
    public final TextView visibleView;
    public final RelativeLayout container;
    public final TextView nameView;

    /**
     * GroupIntroduceTopicBinding implements this by storing the topic, setting its dirty bit and
     * requesting a rebind.
     */
    public abstract void setTopicInfo(TopicBasicInfo topicInfo);
}
