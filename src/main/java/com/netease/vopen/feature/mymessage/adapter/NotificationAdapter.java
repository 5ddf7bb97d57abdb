/*
 * Fills notification rows inflated from item_message_notification with an avatar, name, text, a
 * recent-time label and a follow state, and routes every tap to one OnItemActionListener. Each
 * bind sets the texts and installs fresh click listeners. Whole-row taps report the holder's
 * adapter position at the time of the click, while avatar, content and follow taps report the bean
 * that was bound. Every click reads the listener field when it fires, so the listener can be set
 * or replaced at any time, and a click does nothing while it is null.
 */
package com.netease.vopen.feature.mymessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.mymessage.beans.MsgNotificationBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 消息中心通知列表: avatar, name, text, time and a follow button per row.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private Context context;
    private List<MsgNotificationBean> list;
    private OnItemActionListener listener;

    public NotificationAdapter(Context context, List<MsgNotificationBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationHolder holder, int position) {
        final MsgNotificationBean bean = list.get(position);
        ImageLoader.displayImage(holder.avatar, bean.getHeadImg());
        holder.name.setText(bean.getUserName());
        holder.content.setText(bean.getContent());
        holder.time.setText(TimeUtil.formatRecentTime(bean.getTime()));
        // Only isFocus 1 counts as followed and shows grey followed text; any other value, such as
        // 0, shows the follow text in the fixed rgb colour.
        boolean followed = bean.getIsFocus() == 1;
        holder.follow.setText(followed ? R.string.friends_followed : R.string.friends_follow);
        holder.follow.setTextColor(followed ? Color.GRAY : Color.rgb(0x2c, 0xb0, 0x5e));

        // Row clicks read getAdapterPosition() when the click happens rather than capturing
        // position, so they stay correct after items move; the value is RecyclerView.NO_POSITION
        // (-1) while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even with no listener, so a plain click
                // does not also fire after it.
                return true;
            }
        });
        // These taps pass the bean itself; a handler that changes it, for example through
        // setIsFocus, must notify the adapter for the row to redraw.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(bean);
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(bean);
                }
            }
        });
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Callbacks for the taps wired in onBindViewHolder: the row taps give a view and position, and
     * the part taps give the bound bean.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onAvatarClick(MsgNotificationBean data);

        void onContentClick(MsgNotificationBean data);

        void onFollowClick(MsgNotificationBean data);
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        View contentLayout;
        TextView name;
        TextView content;
        TextView time;
        TextView follow;

        /**
         * Child views are looked up once per holder, so binding does not repeat findViewById.
         */
        NotificationHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.msg_notify_avatar);
            contentLayout = itemView.findViewById(R.id.msg_notify_content_layout);
            name = itemView.findViewById(R.id.msg_notify_name_tv);
            content = itemView.findViewById(R.id.msg_notify_content_tv);
            time = itemView.findViewById(R.id.msg_notify_time_tv);
            follow = itemView.findViewById(R.id.msg_notify_follow_tv);
        }
    }
}
