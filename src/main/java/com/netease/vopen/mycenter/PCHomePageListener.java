/*
 * Merges the action listeners of four header views into one type, so a single implementation can
 * be handed to every one of those views.
 */
package com.netease.vopen.mycenter;

import com.netease.vopen.mycenter.view.PCHomePageActionView;
import com.netease.vopen.mycenter.view.PCHomePageUserInfoView;
import com.netease.vopen.mycenter.view.PCMySubscribeView;
import com.netease.vopen.mycenter.view.PCPublishNewMsgView;

public interface PCHomePageListener extends
        PCHomePageActionView.OnActionListener,
        PCHomePageUserInfoView.OnActionListener,
        PCMySubscribeView.OnActionListener,
        PCPublishNewMsgView.OnActionListener{
}
