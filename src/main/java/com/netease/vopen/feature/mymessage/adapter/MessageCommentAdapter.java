/*
 * Shows a list of message rows in a RecyclerView, choosing a row view from each item's dynamic
 * type. getItemViewType maps the server's dynamic type to one of six view types.
 * onCreateViewHolder builds the matching MessageCommentBaseView kind, and onBindViewHolder hands
 * it the current action listener and the item with its position. The list is held by reference,
 * not copied, so changes to it appear once the caller notifies the adapter.
 */
package com.netease.vopen.feature.mymessage.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.feature.mymessage.view.MessageCommentMediaView;
import com.netease.vopen.feature.mymessage.view.MessageCommentPicView;
import com.netease.vopen.feature.mymessage.view.MessageCommentPlanMinuteLike;
import com.netease.vopen.feature.mymessage.view.MessageCommentPostInfoView;
import com.netease.vopen.feature.mymessage.view.MessageCommentReplyView;

import java.util.List;

/**
 * 消息中心评论/点赞列表: one row view per dynamic category of the message.
 */
public class MessageCommentAdapter extends RecyclerView.Adapter<MessageCommentAdapter.MessageHolder> {

    /**
     * These view-type codes are local to this adapter and are not the server's dynamic types;
     * getItemViewType translates the dynamic types into them.
     */
    static final int TYPE_MEDIA = 0;
    static final int TYPE_PIC = 1;
    static final int TYPE_REPLY = 2;
    static final int TYPE_POST_INFO = 3;
    static final int TYPE_PLAN = 4;
    static final int TYPE_SOURCE_DELETE = 5;

    private Context context;
    private List<? extends IMessageList> list;
    private MessageCommentBaseView.OnActionListener actionListener;

    public MessageCommentAdapter(Context context, List<? extends IMessageList> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnActionListener(MessageCommentBaseView.OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        IMessageList bean = list.get(position);
        // Example: an item of dynamic type 23 falls in the picture group and gets TYPE_PIC, and
        // type 103 gets TYPE_SOURCE_DELETE; any number not listed, such as 5, falls to TYPE_MEDIA.
        switch (bean.getDynamicType()) {
            case 104:
                return TYPE_PLAN;
            case 102:
                return TYPE_REPLY;
            case 100:
            case 101:
                return TYPE_POST_INFO;
            case 9:
            case 10:
            case 11:
            case 23:
            case 37:
            case 48:
                return TYPE_PIC;
            case 103:
                return TYPE_SOURCE_DELETE;
            default:
                return TYPE_MEDIA;
        }
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageCommentBaseView view;
        switch (viewType) {
            case TYPE_PLAN:
                view = new MessageCommentPlanMinuteLike(context);
                break;
            case TYPE_REPLY:
                view = new MessageCommentReplyView(context);
                break;
            case TYPE_POST_INFO:
                view = new MessageCommentPostInfoView(context);
                break;
            case TYPE_PIC:
                view = new MessageCommentPicView(context);
                break;
            case TYPE_SOURCE_DELETE:
                // Rows of TYPE_SOURCE_DELETE use the base row view itself rather than one of the
                // specialised views.
                view = new MessageCommentBaseView(context);
                break;
            default:
                view = new MessageCommentMediaView(context);
                break;
        }
        // Layout params are set by hand because the view is built in code rather than inflated
        // against the parent; the row takes full width and a height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        // The listener is set again on every bind, since holders are reused and
        // setOnActionListener may have been called after this holder was created.
        holder.view.setOnActionListener(actionListener);
        holder.view.updateUI(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never reached
        // for it.
        return list == null ? 0 : list.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final MessageCommentBaseView view;

        MessageHolder(MessageCommentBaseView view) {
            super(view);
            this.view = view;
        }
    }
}
