/*
 * Shows a list of topics as plain text rows and drives paging through the event bus. setData
 * replaces and addData appends topics, each also storing the cursor for the next page; when the
 * last row is bound with a non-empty cursor, the adapter posts a TopicMapRefreshBean of the type
 * given at construction, so whoever loads pages can fetch more and call addData.
 */
package com.netease.vopen.feature.newcom.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicMapRefreshBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * "更多讨论" list under the topic map: one row per topic; binding the last row posts the load-more event with the cursor.
 */
public class TopicMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(TopicBasicInfo info, int position);
    }

    private final TopicMapRefreshBean.Type loadMoreType;
    private final List<TopicBasicInfo> data = new ArrayList<>();
    private String cursor;
    private OnItemClickListener onItemClickListener;

    public TopicMapAdapter(TopicMapRefreshBean.Type loadMoreType) {
        this.loadMoreType = loadMoreType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Returns the live list, so changes made through it are not followed by any notify.
     */
    public List<TopicBasicInfo> getData() {
        return data;
    }

    public void setData(List<TopicBasicInfo> infos, String cursor) {
        data.clear();
        addData(infos, cursor);
    }

    public void addData(List<TopicBasicInfo> infos, String cursor) {
        // The cursor is replaced even when infos is null, so an answer with no rows can still end
        // paging with an empty cursor.
        this.cursor = cursor;
        if (infos != null) {
            data.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TopicBasicInfo info = data.get(position);
        ((TextView) holder.itemView).setText(info.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The holder's current position is read at tap time, since the position passed
                    // at bind time can go stale after later changes.
                    onItemClickListener.onItemClick(info, holder.getAdapterPosition());
                }
            }
        });
        // An empty cursor means there is no next page.
        if (position == data.size() - 1 && cursor != null && cursor.length() > 0) {
            EventBus.getDefault().post(new TopicMapRefreshBean(loadMoreType, cursor));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
