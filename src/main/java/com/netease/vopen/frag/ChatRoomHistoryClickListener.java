/*
 * Loads older chat history on click: the adapter's load-more footer is shown first so progress is
 * visible, then the chatroom manager starts the history fetch.
 */
package com.netease.vopen.frag;

import android.view.View;

class ChatRoomHistoryClickListener implements View.OnClickListener {
  final ChatRoomFragment fragment;

  ChatRoomHistoryClickListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View v) {
    fragment.chatAdapter.showLoadMoreFooter();
    fragment.chatroomManager.fetchHistoryChat();
  }
}
