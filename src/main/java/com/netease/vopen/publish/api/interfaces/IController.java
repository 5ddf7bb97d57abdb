/*
 * Implemented by the host screen of the publish page; it exposes that screen's activity and
 * fragment and lets callers enable or disable its send button.
 */
package com.netease.vopen.publish.api.interfaces;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * com.netease.vopen.publish.api.interfaces.IController
 * 发布页各种功能调度者，即主Activity
 */

public interface IController {

  FragmentActivity getFragmentActivity();

  Fragment getFragment();

  /**
   * 设置发送按钮状态
   *
   * @param isEnabled 是否可用
   */
  void setPublishBtnEnabled(boolean isEnabled);

}
