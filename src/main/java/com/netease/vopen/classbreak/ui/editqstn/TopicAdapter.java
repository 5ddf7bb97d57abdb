/*
 * Shows topic titles in a RecyclerView and marks a row selected when its topic id matches any
 * topic in the selected list. setData must be called before any rows appear, and it can add one
 * trailing row that has no topic when more topics can be loaded. Each row's view stores its
 * position as a tag, and a shared click handler reads it back to report the click to the
 * registered listener.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.TopicBean;

import java.util.List;

public class TopicAdapter
        extends RecyclerView.Adapter {
    private List<TopicBean> topics;
    private List<TopicBean> selectedTopics;
    /**
     * Boxed and null until setData runs; it is read only after topics is found non-null.
     */
    private Boolean hasMore;
    TopicAdapter.OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder(((TopicViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public TopicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_edit_qstn_topic_item,
                parent, false);
        // Each created view gets its own listener, which reads the position tag at click time, so
        // a recycled view reports its current row.
        view.setOnClickListener(new TopicItemClickListener2(this));
        return new TopicViewHolder(view);
    }

    public void bindHolder(TopicViewHolder holder, int pos) {
        holder.itemView.setTag(pos);
        TopicBean topic = this.getTopic(pos);
        if (topic != null) {
            holder.titleTv.setText(topic.getTitle());
            // Reset before matching, because a recycled view may still carry the selected state of
            // an earlier row.
            holder.titleTv.setSelected(false);
            if (this.selectedTopics != null) {
                int i = 0;
                while (i < this.selectedTopics.size()) {
                    TopicBean selectedTopic = this.selectedTopics.get(i);
                    // Matching compares ids, not the topic objects themselves.
                    if (topic.getId() == selectedTopic.getId()) {
                        holder.titleTv.setSelected(true);
                    }
                    ++i;
                }
            }
        } else {
            holder.titleTv.setText(R.string.cb_qstn_topic_other);
            holder.titleTv.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Example: five topics with hasMore true give six rows; with hasMore false they give five.
        int count = this.topics == null ? 0 : this.hasMore.booleanValue() ? this.topics.size() + 1
                : this.topics.size();
        return count;
    }

    // the extra last item (when more topics can be loaded) has no topic
    public TopicBean getTopic(int pos) {
        // With five topics and hasMore true, position 5 gives null because 5 + 1 equals the count
        // of 6, and bindHolder then shows the fallback string.
        TopicBean topic = this.topics == null || hasMore.booleanValue() &&
                pos + 1 == this.getItemCount() ? null : this.topics.get(pos);
        return topic;
    }

    public void setData(List<TopicBean> list, List<TopicBean> selectedList, boolean hasMore) {
        this.topics = list;
        this.selectedTopics = selectedList;
        this.hasMore = Boolean.valueOf(hasMore);
    }

    public void setOnItemClickListener(TopicAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.titleTv = (TextView) itemView.findViewById(R.id.cb_topic_tv);
        }
    }
}
