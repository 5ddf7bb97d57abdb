package com.netease.vopen.mycenter;

import com.netease.vopen.mycenter.view.PCActionView;
import com.netease.vopen.mycenter.view.PCMyCouponView;
import com.netease.vopen.mycenter.view.PCMySubscribeView;
import com.netease.vopen.mycenter.view.PCMyWMinutesView;
import com.netease.vopen.mycenter.view.PCPublishNewMsgView;
import com.netease.vopen.mycenter.view.PCUserInfoView;

/**
 * Combines the listeners of the six header views so that one implementation can be handed to all
 * of them.
 */
public interface PCMyActionListener extends PCActionView.OnActionListener,
        PCMySubscribeView.OnActionListener,
        PCMyCouponView.OnActionListener,
        PCMyWMinutesView.OnActionListener,
        PCPublishNewMsgView.OnActionListener,
        PCUserInfoView.OnActionListener {
}
