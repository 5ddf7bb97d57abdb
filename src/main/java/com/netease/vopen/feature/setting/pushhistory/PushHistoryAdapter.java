/*
 * Flattens a list of push messages into one row list, in which a day label string sits before each
 * run of messages from the same day, and serves it to a RecyclerView with two view types. setData
 * rebuilds the rows, and getItemViewType tells labels from messages by their class. Binding fills
 * either a label or a message, and it wires clicks to ItemClickListener except for type 40.
 * Positions everywhere index the row list, labels included.
 */
package com.netease.vopen.feature.setting.pushhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.PushMsgItemBean;
import com.netease.vopen.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Push message history: a day label row (String) before the first message of each day, then the messages.
 * Type 40 messages show no arrow and take no clicks.
 */
public class PushHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * messages holds the last list given to setData; rows is derived from it.
     */
    private List<PushMsgItemBean> messages;
    private final List<Object> rows = new ArrayList<>();
    private ItemClickListener listener;

    public PushHistoryAdapter(List<PushMsgItemBean> messages) {
        setData(messages);
    }

    public interface ItemClickListener {
        void onItemClick(PushMsgItemBean message, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the rows in place (getData keeps returning the same list); the caller notifies the view. */
    public void setData(List<PushMsgItemBean> messages) {
        this.messages = messages;
        rows.clear();
        // null matches no day, so the first message always gets a label.
        String lastDay = null;
        for (PushMsgItemBean message : messages) {
            String day = TimeFormatUtils.formatDayLabel(message.getPushDate());
            // Only adjacent messages share a label: days A, A, B, A give the rows A, m1, m2, B,
            // m3, A, m4.
            if (!day.equals(lastDay)) {
                rows.add(day);
            }
            rows.add(message);
            lastDay = day;
        }
    }

    public List<Object> getData() {
        return rows;
    }

    public Object getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a message row and 0 a day label; onCreateViewHolder picks the layout from this
        // value.
        return rows.get(position) instanceof PushMsgItemBean ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.list_item_pushhistory_title, parent, false));
        }
        return new ContentViewHolder(inflater.inflate(R.layout.list_item_pushhistory_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder h = (TitleViewHolder) holder;
            // The separator line is hidden only above the very first label.
            h.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            h.timeView.setText(rows.get(position).toString());
        } else {
            final ContentViewHolder h = (ContentViewHolder) holder;
            final PushMsgItemBean message = (PushMsgItemBean) rows.get(position);
            h.titleView.setText(message.getTitle());
            h.contentView.setText(message.getDescription());
            if (message.getMessageType() == 40) {
                h.arrowView.setVisibility(View.INVISIBLE);
                // Clearing the listener matters because holders are reused: without it, a type-40
                // row could keep a click listener from a message bound earlier.
                h.itemView.setOnClickListener(null);
            } else {
                h.arrowView.setVisibility(View.VISIBLE);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is read at click time and counts label rows, so it
                            // indexes getData, not the messages list.
                            listener.onItemClick(message, h.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final View arrowView;

        ContentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.msg_sys_title);
            contentView = (TextView) itemView.findViewById(R.id.msg_sys_content);
            arrowView = itemView.findViewById(R.id.arrow);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        final View lineView;
        final TextView timeView;

        TitleViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line2);
            timeView = (TextView) itemView.findViewById(R.id.msg_sys_time);
        }
    }
}
