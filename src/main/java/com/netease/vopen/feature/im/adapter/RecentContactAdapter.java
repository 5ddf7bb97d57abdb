/*
 * Binds one IMMessage per row of a conversation list, with the sender's avatar, name, time, unread
 * count and a one-line preview. The preview is the "title" field when the content parses as a JSON
 * object. Otherwise it falls back to the raw content string. setMessages replaces the whole
 * backing list and refreshes.
 */
package com.netease.vopen.feature.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentContactAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows until setMessages is called.
     */
    private List<IMMessage> messages = new ArrayList<IMMessage>();
    private Context context;

    public static class ContactViewHolder {
        // 头像
        public LoadingImageView avatarView = null;

        // 名字
        public TextView nameView = null;

        // 最后一次消息
        public TextView messageView = null;

        // 时间
        public TextView timeView = null;

        // 未读消息提醒
        public ImageView unreadIcon = null;

        // 未读消息条数
        public TextView unreadCountView = null;
    }

    public RecentContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public IMMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IMMessage message = getMessage(position);
        ContactViewHolder holder = null;
        // Only one layout exists, so any non-null convertView is reused with its cached holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nim_recent_contact_list_item, null);
            holder = new ContactViewHolder();
            holder.avatarView = (LoadingImageView) convertView.findViewById(R.id.img_head);
            // Circle cropping is set once at inflation and stays in place on recycled rows.
            holder.avatarView.makeCircle();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_date_time);
            holder.unreadCountView = (TextView) convertView.findViewById(R.id.unread_number_tip);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        holder.avatarView.loadImage(message.getPhoto(), 200, 200);
        holder.nameView.setText(message.getUsername());
        holder.timeView.setText(TimeFormatUtil.formatDayRelativeTime(message.getDbCreateTime()));
        // The badge is visible only for a positive unread count; zero or negative hides it, though
        // its text is still updated.
        holder.unreadCountView.setVisibility(message.getUserUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unreadCountView.setText("" + message.getUserUnreadCount());
        String content = message.getContent();
        // Card-style content shows its title: for example, {"title":"X"} previews as "X", while
        // plain "hello" fails to parse and is shown unchanged.
        try {
            JSONObject jsonObject = new JSONObject(content);
            holder.messageView.setText(jsonObject.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
            holder.messageView.setText(content);
        }

        return convertView;
    }

    /**
     * Keeps the given list itself rather than a copy, so changes the caller makes later show up on
     * the next refresh.
     */
    public void setMessages(List<IMMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }
}
