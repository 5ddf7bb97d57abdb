/*
 * Shows push messages in a RecyclerView grouped under day headers. buildRows flattens the messages
 * into one rows list that mixes day-label Strings with PushMsgItemBean entries, adding a label
 * whenever a message's day label differs from the previous message's. getItemViewType maps labels
 * to 0 and messages to 1, and that type selects which holder onCreateViewHolder builds and how
 * onBindViewHolder fills it. Clickable content rows get a ContentClickListener, which forwards to
 * the listener set through setListener.
 */
package com.netease.vopen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.PushMsgItemBean;
import com.netease.vopen.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PushHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PushMsgItemBean> messages;
    /**
     * Positions in the RecyclerView index this list, not messages; it is replaced whole on each
     * buildRows.
     */
    private List<Object> rows;

    public PushHistoryAdapter(List<PushMsgItemBean> messages) {
        this.messages = messages;
        buildRows();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Type 0 builds a header holder and 1 a content holder; getItemViewType produces only
        // these two.
        if (viewType == 0)
            vh = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_item_pushhistory_title, parent, false));
        else if (viewType == 1)
            vh = new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_item_pushhistory_content, parent, false));

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return (rows.get(position) instanceof PushMsgItemBean) ? 1 : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final TextView contentView;
        public final View arrowView;
        public PushMsgItemBean message;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.titleView = (TextView) itemView.findViewById(R.id.msg_sys_title);
            this.contentView = (TextView) itemView.findViewById(R.id.msg_sys_content);
            this.arrowView = itemView.findViewById(R.id.arrow);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public final View lineView;
        public final TextView timeView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            this.lineView = itemView.findViewById(R.id.line2);
            this.timeView = (TextView) itemView.findViewById(R.id.msg_sys_time);
        }
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder h = (TitleViewHolder) holder;
            // The top header hides its separator line; other headers show it, and the state is set
            // both ways because holders are recycled.
            if (position == 0) {
                h.lineView.setVisibility(View.GONE);
            } else {
                h.lineView.setVisibility(View.VISIBLE);
            }
            ((TitleViewHolder) holder).timeView.setText(rows.get(position).toString());

        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder ch = (ContentViewHolder) holder;
            ch.contentView.setText(((PushMsgItemBean) rows.get(position)).getDescription());
            ch.titleView.setText(((PushMsgItemBean) rows.get(position)).getTitle());
            ch.message = (PushMsgItemBean) rows.get(position);

            // 类型 40 的消息不显示箭头，也不可点击
            if (ch.message.getMessageType() == 40) {
                ch.arrowView.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
                ch.itemView.setOnClickListener(null);
            } else {
                ch.arrowView.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind; it reads ch.message when tapped, so it
                // reports the message bound at that time.
                ch.itemView.setOnClickListener(new ContentClickListener(this, ch));
            }
        }
    }

    /**
     * Package-private so ContentClickListener can read it; while it is null, taps on content rows
     * do nothing.
     */
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(PushMsgItemBean message);
    }

    /**
     * Rebuilds rows but does not notify observers, so the view refreshes only once a notify call
     * is made.
     */
    public void setMessages(List<PushMsgItemBean> messages) {
        this.messages = messages;
        buildRows();
    }

    /**
     * Only consecutive messages with the same label share a header. For example, labels Mon, Mon,
     * Tue produce [Mon, m1, m2, Tue, m3]. The first message is compared with "", so it gets a
     * header unless its own label is empty.
     */
    public void buildRows() {
        rows = new ArrayList<Object>();
        for (int i = 0; i < messages.size(); ++i) {
            String day = TimeFormatUtils.formatDayLabel(messages.get(i).getPushDate());
            String lastDay = "";

            if (i > 0)
                lastDay = TimeFormatUtils.formatDayLabel(messages.get(i - 1).getPushDate());

            if (day.equals(lastDay))
                rows.add(messages.get(i));
            else {
                rows.add(day);
                rows.add(messages.get(i));
            }

        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
