/*
 * Implements IScheduler by forwarding each call to one of five zones fixed at construction.
 * EnterZone handles the picture, sign, emoji and keyboard controls. CenterZone handles media,
 * picture selection and the text field. SignZone, ToolZone and TopicZone handle their own bars.
 */
package com.netease.vopen.publish.biz;

import android.widget.EditText;

import com.netease.vopen.emoji.view.EmojiBottomLayout;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.publish.api.interfaces.IScheduler;
import com.netease.vopen.publish.mvp.bean.GroupSign;
import com.netease.vopen.publish.zone.CenterZone;
import com.netease.vopen.publish.zone.EnterZone;
import com.netease.vopen.publish.zone.SignZone;
import com.netease.vopen.publish.zone.ToolZone;
import com.netease.vopen.publish.zone.TopicZone;

/**
 * com.netease.vopen.publish.biz.Scheduler
 * 各种功能调度者
 */

public class Scheduler implements IScheduler {
    /**
     * Fields are set only by the constructor and never reassigned.
     */
    private SignZone mSignZone;
    private CenterZone mCenterZone;
    private EnterZone mEnterZone;
    private ToolZone mToolZone;
    private TopicZone mTopicZone;

    /**
     * Zones are stored as given, so they must already be built when this runs.
     */
    public Scheduler(SignZone signZone, CenterZone centerZone, EnterZone enterZone, ToolZone toolZone, TopicZone topicZone) {
        mSignZone = signZone;
        mCenterZone = centerZone;
        mEnterZone = enterZone;
        mToolZone = toolZone;
        mTopicZone = topicZone;
    }

    /**
     * Returns false instead of failing when CenterZone is missing.
     */
    @Override
    public boolean hasMedia() {
        if (mCenterZone != null) {
            return mCenterZone.isHasMedia();
        }
        return false;
    }

    @Override
    public void setPicStatus(boolean isEnabled, boolean animate) {
        // Unlike hasMedia and notifyUpdateSignBar, most forwarding methods have no null check and
        // throw if their zone is null.
        mEnterZone.setPicStatus(isEnabled, animate);
    }

    @Override
    public void setSignStatus(boolean openStatus) {
        mEnterZone.setSignSelected(openStatus);
    }

    @Override
    public void setEmojiStatus(boolean openStatus) {
        mEnterZone.setEmojiSelected(openStatus);
    }

    @Override
    public void showSignBar(boolean animate) {
        mSignZone.showSignBar(animate);
    }

    @Override
    public void showToolBar(boolean animate) {
        mToolZone.showToolBar(animate);
    }

    @Override
    public void showTopicBar(boolean animate) {
        mTopicZone.showTopicBar(animate);
    }

    @Override
    public void notifyUpdateTopicBar(TopicBasicInfo topicBasicInfo, int removePosition , boolean remove) {
        mTopicZone.notifyUpdateTopicBar(topicBasicInfo, removePosition, remove);
    }

    /**
     * A missing SignZone makes this update a silent no-op.
     */
    @Override
    public void notifyUpdateSignBar(GroupSign groupSign) {
        if (mSignZone != null) {
            mSignZone.notifyUpdateSignBar(groupSign);
        }
    }

    @Override
    public void gotoPicSelect() {
        mCenterZone.gotoPicSelect();
    }

    /**
     * Signing state is read from the selected state of EnterZone's sign control, not from
     * SignZone.
     */
    @Override
    public boolean isSigning() {
        return mEnterZone.isSignSelected();
    }

    /**
     * CenterZone itself is returned, so it must implement EmojiPanelListener; emoji panel events
     * go straight to it.
     */
    @Override
    public EmojiBottomLayout.EmojiPanelListener getEmojiPanelCallback() {
        return mCenterZone;
    }

    @Override
    public EditText getMainEditText() {
        // Both GroupPubBiz and this method take the main text from CenterZone.getContentEdit.
        return mCenterZone.getContentEdit();
    }

    @Override
    public void manualHideEmojiLayout() {
        mEnterZone.manualHideEmojiLayout();
    }

    /**
     * The keyboard height is passed to EnterZone unchanged.
     */
    @Override
    public void onSoftKeyBoardShow(int softKbHeight) {
        mEnterZone.onSoftKeyBoardShow(softKbHeight);
    }

}
