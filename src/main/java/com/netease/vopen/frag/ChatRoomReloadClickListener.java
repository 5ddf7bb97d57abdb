/*
 * On click, reloads the fragment's chat topic through the chatroom manager, passing false where
 * the login listener passes true.
 */
package com.netease.vopen.frag;

import android.view.View;

class ChatRoomReloadClickListener implements View.OnClickListener {
  final ChatRoomFragment fragment;

  ChatRoomReloadClickListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.chatroomManager.loadData(fragment.topicId, false);
  }
}
