/*
 * Footer callbacks for the chat list: onLoadMore clears the fragment's favorited flag, which lets
 * the scroll listener fetch history again, and retries use the fragment's postClickListener.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.adapter.ChatAdapter;

class ChatRoomLoadListener implements ChatAdapter.ChatFooterListener {
  final ChatRoomFragment fragment;

  ChatRoomLoadListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onLoadMore() {
    fragment.favorited = false;
  }

  @Override
  public View.OnClickListener getRetryClickListener() {
    return fragment.postClickListener;
  }
}
