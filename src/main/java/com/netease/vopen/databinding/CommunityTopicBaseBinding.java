/*
 * Declares the eleven views and the topicInfo variable of the community topic item for a concrete
 * binding to fill. The views are public final references assigned once by the constructor.
 * topicInfo is protected, so the subclass's setTopicInfo can store it and its executeBindings can
 * read name, description, score, group and type from it.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public abstract class CommunityTopicBaseBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.TextView descTv;
    public final android.widget.TextView countdownTv;
    public final com.facebook.drawee.view.SimpleDraweeView groupIcon;
    public final android.widget.TextView groupNameTv;
    public final android.widget.ImageView hotIcon;
    public final android.widget.TextView scoreTv;
    public final android.widget.ImageView coverIv;
    public final android.widget.TextView groupTagTv;
    public final android.widget.ImageView selectIcon;
    public final android.widget.TextView nameTv;
    // variables
    protected TopicBasicInfo topicInfo;


    /**
     * View parameters must arrive in this order. Several share a type, such as the seven
     * TextViews, so a swap would compile but bind the wrong view.
     */
    protected CommunityTopicBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView descTv
        , android.widget.TextView countdownTv
        , com.facebook.drawee.view.SimpleDraweeView groupIcon
        , android.widget.TextView groupNameTv
        , android.widget.ImageView hotIcon
        , android.widget.TextView scoreTv
        , android.widget.ImageView coverIv
        , android.widget.TextView groupTagTv
        , android.widget.ImageView selectIcon
        , android.widget.TextView nameTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.descTv = descTv;
        this.countdownTv = countdownTv;
        this.groupIcon = groupIcon;
        this.groupNameTv = groupNameTv;
        this.hotIcon = hotIcon;
        this.scoreTv = scoreTv;
        this.coverIv = coverIv;
        this.groupTagTv = groupTagTv;
        this.selectIcon = selectIcon;
        this.nameTv = nameTv;
    }
    /**
     * The shown implementation stores the bean, marks bit 0x1 dirty and requests a rebind.
     */
    public abstract void setTopicInfo(TopicBasicInfo topicInfo);

}
