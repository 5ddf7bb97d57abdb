/*
 * Reloads the chat topic once a login succeeds, passing true as loadData's second argument where
 * the reload button passes false; logout does nothing.
 */
package com.netease.vopen.frag;

import android.os.Bundle;

import com.netease.vopen.feature.login.manager.LoginListener;

class ChatRoomLoginListener implements LoginListener {
  final ChatRoomFragment fragment;

  ChatRoomLoginListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void login(String account, String token, int loginType, Bundle bundle) {
    fragment.chatroomManager.loadData(fragment.topicId, true);
  }

  @Override
  public void logout() {
  }
}
