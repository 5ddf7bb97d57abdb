/*
 * Routes calls between the publish page's view areas. It keeps them apart: one area asks this
 * scheduler to change another area instead of holding a reference to it. It covers media and sign
 * state, which bars are shown, emoji and keyboard events, picture selection, and the main text
 * input.
 */
package com.netease.vopen.publish.api.interfaces;

import android.widget.EditText;

import com.netease.vopen.emoji.view.EmojiBottomLayout;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.publish.mvp.bean.GroupSign;

/**
 * com.netease.vopen.publish.api.interfaces.IScheduler
 * 各种功能调度者
 * 在biz中为每个Zone进行功能调度，在每个Zone中提供统一的操作回退函数
 */

public interface IScheduler {

  boolean hasMedia();

  void setPicStatus(boolean isEnabled, boolean animate);

  void setSignStatus(boolean openStatus);

  void setEmojiStatus(boolean openStatus);

  void showSignBar(boolean animate);
  void showToolBar(boolean animate);
  void showTopicBar(boolean animate);

  /**
   * The same call either adds the given topic or removes the entry at removePosition, depending on
   * the remove flag.
   */
  void notifyUpdateTopicBar(TopicBasicInfo topicBasicInfo, int removePosition , boolean remove);

  void notifyUpdateSignBar(GroupSign groupSign);

  void gotoPicSelect();

  /**
   * Reports whether signing is switched on; publish code turns this into the 0/1 signing value.
   */
  boolean isSigning();

  EmojiBottomLayout.EmojiPanelListener getEmojiPanelCallback();

  EditText getMainEditText();

  void manualHideEmojiLayout();

  void onSoftKeyBoardShow(int softKbHeight);

}
