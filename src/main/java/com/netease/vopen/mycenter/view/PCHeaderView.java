package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.mycenter.PCMyActionListener;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.PCPoint;

/**
 * Top section of the person center. It holds references to each sub-view and fans calls out to
 * them.
 */
public class PCHeaderView extends LinearLayout {

    public PCUserInfoView userInfoView;  // PC的用户头像昵称

    private PCMyWMinutesView myWMinutesView; // 微课云币
    private PCMyCouponView myCouponView;  // 优惠券
    private PCActivityView myActivityView; // 活动入口
    public PCPublishNewMsgView publishNewMsgView; // 发布想法
    public PCMySubscribeView mySubscribeView; // 我的订阅
    public PCActionView actionView; //其他入口




    public PCHeaderView(Context context) {
        super(context);
        init(context);
    }

    public PCHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Child lookup must finish before updateActivityGate, which uses myActivityView.
     */
    private void init(Context context) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.pc_header_view, this);
        userInfoView = (PCUserInfoView) baseView.findViewById(R.id.user_info_layout);
        actionView = (PCActionView) baseView.findViewById(R.id.pc_action_layout);
        mySubscribeView = (PCMySubscribeView) baseView.findViewById(R.id.my_subscribe_layout);
        myWMinutesView = (PCMyWMinutesView) baseView.findViewById(R.id.my_wminutes_layout);
        myCouponView = (PCMyCouponView) baseView.findViewById(R.id.my_coupon_layout);
        myActivityView = (PCActivityView) baseView.findViewById(R.id.my_activity_layout);
        publishNewMsgView = (PCPublishNewMsgView) baseView.findViewById(R.id.publish_new_msg_layout);
        updateActivityGate();
    }

    /**
     * The one listener must implement every sub-view's listener type. myActivityView gets no
     * listener here; its click is set in updateActivityGate.
     */
    public void setOnActionListener(PCMyActionListener listener) {
        userInfoView.setOnActionListener(listener);
        actionView.setOnActionListener(listener);
        mySubscribeView.setOnActionListener(listener);
        myWMinutesView.setOnActionListener(listener);
        publishNewMsgView.setOnActionListener(listener);
        myCouponView.setOnActionListener(listener);
    }

    /**
     * point must be non-null. Only the four entries that have a red point are updated.
     */
    public void updateRedPoint(PCPoint point) {
        actionView.updateRedPoint(PCActionView.IActionType.DOWNLOAD, point.hasDownloadUnread);
        actionView.updateRedPoint(PCActionView.IActionType.STORE, point.hasStoreUnread);
        actionView.updateRedPoint(PCActionView.IActionType.TIPS, point.hasTipUnread);
        actionView.updateRedPoint(PCActionView.IActionType.MSG, point.hasMsgUnread);
    }

    public void updateUI(boolean isLogin, boolean hasPublishedMsg) {
        userInfoView.updateUI(isLogin);
        mySubscribeView.updateUI(isLogin);
        publishNewMsgView.updateUI(isLogin, hasPublishedMsg);
    }

    public void bindData(PCHeaderBean bean) {
        userInfoView.bindData(bean);
        mySubscribeView.bindData(bean);
        publishNewMsgView.bindData(bean);
    }

    public void updateNewMsg(boolean hasPublishedMsg) {
        if (publishNewMsgView != null) {
            publishNewMsgView.showNewMsg(hasPublishedMsg);
        }
    }

    /**
     * Reads the cached activity config on each call, so it can be called again to refresh the
     * banner. The banner shows only when stickSwitch is exactly 1. A null config or any other
     * value hides it.
     */
    public void updateActivityGate(){
        final ActivityConfigInfo config = ConfigCache.getActivityConfig();
        if (config != null && config.stickSwitch == 1){
            myActivityView.setVisibility(VISIBLE);
            myActivityView.setTitle(config.stickTitle);
            myActivityView.setIcon(config.stickIcon);
            // The config is captured when the listener is set. A later config change takes effect
            // only on the next call to this method.
            myActivityView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrowserActivity.start(getContext(),config.stickH5Url);
                }
            });
        }else {
            myActivityView.setVisibility(GONE);
        }

    }

    public void setFireFlyVisible(boolean visible){
        userInfoView.setFireFlyVisible(visible);
    }
}
