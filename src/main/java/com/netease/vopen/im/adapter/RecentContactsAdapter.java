/*
 * Backs the recent-conversations list, where each IMMessage stands for one conversation. A row
 * shows a round avatar, the user's name, the message text, a day-relative time and an unread dot.
 * setMessages replaces the whole list and redraws.
 */
package com.netease.vopen.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before the first setMessages call.
     */
    private List<IMMessage> conversations = new ArrayList<>();
    private Context context;

    public RecentContactsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int i) {
        return this.getMessage(i);
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    public IMMessage getMessage(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IMMessage message = this.getMessage(i);
        RecentContactHolder holder;
        // There is only one row layout, so any recycled view can be reused. A new view is
        // inflated, its holder filled and its avatar made circular only when no view is passed in.
        if (view == null) {
            view = View.inflate(context, R.layout.nim_recent_contact_list_item, null);
            holder = new RecentContactHolder();
            holder.avatarView = (LoadingImageView) view.findViewById(R.id.img_head);
            holder.avatarView.makeCircle();
            holder.nameView = (TextView)view.findViewById(R.id.tv_nickname);
            holder.contentView = (TextView)view.findViewById(R.id.tv_message);
            holder.timeView = (TextView)view.findViewById(R.id.tv_date_time);
            holder.unreadTipView = (ImageView)view.findViewById(R.id.unread_number_tip);

            view.setTag(holder);
        }

        // The holder is read back for both new and recycled views, and every field is rebound,
        // since a recycled row still shows the previous conversation.
        holder = (RecentContactHolder)view.getTag();
        // The avatar image is requested at 200 by 200.
        holder.avatarView.loadImage(message.getPhoto(), 200, 200);
        holder.contentView.setText(message.getContent());
        holder.nameView.setText(message.getUsername());
        holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.getDbCreateTime()));
        // The dot shows only for UNREAD, and any other read status hides it.
        boolean hasUnread = message.getReadStatus() == ReadStatus.UNREAD;
        holder.unreadTipView.setVisibility(hasUnread? View.VISIBLE: View.GONE);

        return view;
    }

    public void setMessages(List<IMMessage> messages) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list appear on
        // the next redraw.
        this.conversations = messages;
        this.notifyDataSetChanged();
    }

    public static class RecentContactHolder {
        public LoadingImageView avatarView = null;
        public TextView nameView = null;
        public TextView contentView = null;
        public TextView timeView = null;
        public ImageView statusView = null;
        public ImageView unreadTipView = null;
    }
}
