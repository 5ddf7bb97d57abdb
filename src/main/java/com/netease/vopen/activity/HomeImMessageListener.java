/*
 * Receives incoming IM messages and, for each one, passes a new MessageEvent2 of type MESSAGE with
 * the flag true to the default EventBus instance; the message content is not read.
 */
package com.netease.vopen.activity;

import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.callback.MessageCallback;

import org.greenrobot.eventbus.EventBus;

class HomeImMessageListener implements MessageCallback {

  final HomeActivity activity;

  HomeImMessageListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMessageReceived(IMMessage message) {
    // 未读消息更新
    EventBus.getDefault().c(
        new MessageEvent2(MessageEvent2.Type.MESSAGE, true));
  }
}
