/*
 * Holds final references to a topic prize item's image, image container, root LinearLayout and
 * reward name and type TextViews. It also holds the RewardListBean currently shown, which
 * subclasses store through the abstract setReward. The views are fixed at construction; the reward
 * is the only field replaced afterwards.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;

public abstract class TopicPrizeBaseBinding extends ViewDataBinding {
    /**
     * Protected so that the subclass can store it and read it during binding. It stays null until
     * setReward is called.
     */
    protected TopicBasicInfo.TypeInfoBean.RewardListBean rewardInfo;
    public final com.facebook.drawee.view.SimpleDraweeView itemTopicPrizeIv;
    public final android.widget.RelativeLayout itemTopicPrizeRl;
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView rewardNameText;
    public final android.widget.TextView rewardTypeText;

    protected TopicPrizeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView itemTopicPrizeIv
        , android.widget.LinearLayout rootLayout
        , android.widget.TextView rewardNameText
        , android.widget.RelativeLayout itemTopicPrizeRl
        , android.widget.TextView rewardTypeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemTopicPrizeIv = itemTopicPrizeIv;
        this.itemTopicPrizeRl = itemTopicPrizeRl;
        this.rootLayout = rootLayout;
        this.rewardNameText = rewardNameText;
        this.rewardTypeText = rewardTypeText;
    }
    public abstract void setReward(com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo.TypeInfoBean.RewardListBean rewardInfo);

}
