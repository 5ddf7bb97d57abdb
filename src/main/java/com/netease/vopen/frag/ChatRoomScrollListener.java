/*
 * Starts fetching older chat history when a downward scroll nears the list's end and more history
 * exists. The fragment's favorited flag is set before each fetch and cleared by the footer's
 * onLoadMore, so scroll events in between start no second fetch.
 */
package com.netease.vopen.frag;

import android.support.v7.widget.RecyclerView;

import com.netease.vopen.crash.Logger;

class ChatRoomScrollListener extends RecyclerView.OnScrollListener {
  final ChatRoomFragment fragment;

  ChatRoomScrollListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    int visibleItemPosition = fragment.layoutManager.p();
    int itemCount = recyclerView.getLayoutManager().H();
    if (fragment.chatroomManager.hasMoreHistoryChatData() && dy > 0 && !fragment.favorited) {
      // Triggers when H() is below p() plus 2: with H() at 20, a p() of 19 gives 20 < 21 and
      // fetches, while 17 gives 20 < 19 and does not.
      if (itemCount < visibleItemPosition + 2) {
        Logger.debug(ChatRoomFragment.TAG, "recycler view bottom, get history chat data");
        fragment.favorited = true;
        fragment.chatAdapter.showLoadMoreFooter();
        fragment.chatroomManager.fetchHistoryChat();
      }
    }
  }
}
