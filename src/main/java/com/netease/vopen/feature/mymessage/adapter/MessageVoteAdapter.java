package com.netease.vopen.feature.mymessage.adapter;

import android.content.Context;

import com.netease.vopen.feature.mymessage.beans.MsgVoteBean;
import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;

import java.util.List;

/**
 * 消息中心点赞列表: the vote rows use the same row views as the comment rows.
 */
public class MessageVoteAdapter extends MessageCommentAdapter {

    public MessageVoteAdapter(Context context, List<MsgVoteBean> list) {
        super(context, list);
    }

    public void setActionListener(MessageCommentBaseView.OnActionListener listener) {
        setOnActionListener(listener);
    }
}
