/*
 * Binds one topic prize item to a RewardListBean. setReward stores the bean, sets dirty bit 1 and
 * requests a rebind. executeBindings then writes the bean's reward name and reward type into two
 * TextViews. Bit 2, set by invalidateAll, forces the same pass without a new bean. Both bits fall
 * inside the mask 3.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

/**
 * 讨论区奖品item layout
 */
public class TopicPrizeBinding extends TopicPrizeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the two image views are mapped by id. Slots 1 and 2 hold the reward type and reward
        // name TextViews and slot 0 holds the root, and the constructor clears the tags of these
        // three views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_topic_prize_rl, 3);
        sViewsWithIds.put(R.id.item_topic_prize_iv, 4);

    }

    private long mDirtyFlags = -1;

    public TopicPrizeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TopicPrizeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes rewardTypeText and slot 2 becomes rewardNameText; swapping them would
        // show the name where the type belongs.
        super(bindingComponent, root, 0, (com.facebook.drawee.view.SimpleDraweeView) bindings[4], (android.widget.LinearLayout) bindings[0], (android.widget.TextView) bindings[2], (android.widget.RelativeLayout) bindings[3], (android.widget.TextView) bindings[1]);

        rootLayout.setTag(null);
        rewardNameText.setTag(null);
        rewardTypeText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 2 makes the constructor's first pass write both texts before any reward is
            // set, so both start as null.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null reward leaves both locals null, so the next pass sets both texts to null.
     */
    @Override
    public void setReward(com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo.TypeInfoBean.RewardListBean reward) {
        this.rewardInfo = reward;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        super.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and resets them under the lock, so a setReward that
        // arrives mid-pass schedules its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rewardNameTextIos = null;
        com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo.TypeInfoBean.RewardListBean reward = this.rewardInfo;
        java.lang.String rewardTypeTextCommon = null;

        // Example: an invalidateAll followed by a setReward leaves the flags at 2 | 1 = 3. One
        // pass then reads the bean and sets both texts, and the flags return to 0.
        if ((dirtyFlags & 3) != 0) {



            if (reward != null) {
                // read reward.rewardName
                rewardNameTextIos = reward.getRewardName();
                // read reward.rewardType
                rewardTypeTextCommon = reward.getRewardType();
            }
        }
        if ((dirtyFlags & 3) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rewardNameText, rewardNameTextIos);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rewardTypeText, rewardTypeTextCommon);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.reward is accepted; for any other id the method returns false.
        if (com.netease.vopen.BR.reward == variableId) {
            setReward((com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo.TypeInfoBean.RewardListBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }


}
