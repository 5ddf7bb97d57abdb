/*
 * RecyclerView adapter that lists topics as selectable labels, with an optional trailing "other"
 * item. setData stores the caller's lists by reference, and EditQstnActivity calls
 * notifyDataSetChanged after it. Each item view's tag holds its bound position, so the shared
 * click listener can report it. The activity treats the extra position as a request to load more
 * topics.
 */
package com.netease.vopen.feature.classbreak.ui.editqstn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.TopicBean;

import java.util.List;

public class EditQstnTopicAdapter extends RecyclerView.Adapter {

    private List<TopicBean> topics;
    private List<TopicBean> selectedTopics;
    /**
     * Read only after getItemCount has found topics non-null, so an adapter with no data yet
     * reports 0 items without reading it.
     */
    private Boolean showOther;

    private OnTopicClickListener clickListener;

    //callback need overwrite
    public interface OnTopicClickListener {
        public void onTopicClick(View v, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder cardViewHolder = (TopicViewHolder) holder;
        bindTopicViewHolder(cardViewHolder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_edit_qstn_topic_item, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The tag holds the position set in bindTopicViewHolder for this view.
                    int position = (int) v.getTag();
                    clickListener.onTopicClick(v, position);
                }
            }
        });
        return new TopicViewHolder(v);
    }

    public void bindTopicViewHolder(TopicViewHolder holder, int position) {
        holder.itemView.setTag(position);
        TopicBean topicBean = getTopicItem(position);
        if(topicBean!=null) {
            holder.titleTv.setText(topicBean.getTitle());

            holder.titleTv.setSelected(false);
            if(selectedTopics!=null)
            for (int i = 0; i < selectedTopics.size(); i++){
                TopicBean topicBeanS = selectedTopics.get(i);
                // Highlighted when any selected topic has the same id, compared with ==.
                if(topicBean.getId()==topicBeanS.getId()){
                    holder.titleTv.setSelected(true);
                }
            }
        }else{
            // A null item is the trailing "other" slot, which is never shown as selected.
            holder.titleTv.setText(R.string.cb_qstn_topic_other);
            holder.titleTv.setSelected(false);
        }

    }
    @Override
    public int getItemCount() {
        if (topics == null) {
            return 0;
        }
        // Example: 10 topics with showOther true give 11 items, and position 10 is the "other"
        // slot.
        if (showOther) {
            return topics.size() + 1;
        } else {
            return topics.size();
        }
    }


    public TopicBean getTopicItem(int position) {
        if (topics == null) {
            return null;
        }

        // The last position returns null when showOther is set, marking the "other" item.
        if(showOther && (position + 1) == getItemCount()){
            return null;
        }

        TopicBean topic = topics.get(position);

        return topic;

    }

    public void setData(List<TopicBean> topics, List<TopicBean> selectedTopics, boolean showOther) {
        this.topics = topics;
        this.selectedTopics = selectedTopics;
        this.showOther = showOther;
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.clickListener = listener;
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;

        public TopicViewHolder(View rootView) {
            super(rootView);
            titleTv = rootView.findViewById(R.id.cb_topic_tv);
        }
    }
}
