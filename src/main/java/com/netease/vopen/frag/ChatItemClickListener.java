/*
 * Handles a tap on a chat message by storing that message as the fragment's reply target, opening
 * the host activity's reply input under a reply-to-other title, and logging an analytics event.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.ChatAdapter;
import com.netease.vopen.beans.ChatBean;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.live.LiveDetailActivity;

class ChatItemClickListener implements ChatAdapter.OnChatItemClickListener {
  final ChatRoomFragment fragment;

  ChatItemClickListener(ChatRoomFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChatItemClick(ChatBean bean) {
    Logger.debug(ChatRoomFragment.TAG, "CHAT ITEM CLICKED: " + bean);
    fragment.replyTo = bean;
    ((LiveDetailActivity) fragment.getActivity()).showReplyInput(fragment.getString(R.string.chat_room_reply_title_reply_other));
    AnalyticsHelper.trackEvent(fragment.getActivity(), "ldp_comment_click", null);
  }
}
