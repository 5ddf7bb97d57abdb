/*
 * Backs a list view of topic rows: getCount sizes the list from the topic list given to the
 * constructor, and getView inflates a row layout only when no recycled row is offered, caches that
 * row's child views in a holder stored as its tag, and binds the topic at the current position.
 * The adapter keeps a reference to the caller's list, so changes to that list appear once the view
 * is refreshed.
 */
package com.netease.vopen.classbreak.ui.topic;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.image.FrescoUtil;

import java.util.List;

/**
 * 专题adapter
 */
public class TopicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TopicBean> topics;

    @Override
    public Object getItem(int position) {
        // Delegates to getTopic, so an out-of-range position throws as List.get does instead of
        // returning null.
        return getTopic(position);
    }

    public TopicAdapter(Context context, List<TopicBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        topics = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return topics == null ? 0 : topics.size();
    }

    public TopicBean getTopic(int position) {
        // No null or bounds check: callers must stay below getCount, and a null list throws here.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay with a topic when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // A null convertView means no recycled row is available; the new row stores its holder as
        // its tag so the recycled path below can skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cb_topic_item, parent, false);
            holder = new TopicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Relies on every row built by this adapter carrying a TopicViewHolder tag.
            holder = (TopicViewHolder) convertView.getTag();
        }

        holder.bind(getTopic(position), position);
        return convertView;

    }

    /**
     * Holds one row's child views, looked up once when the row is first inflated.
     */
    class TopicViewHolder {
        public View itemView;
        public SimpleDraweeView imageView;
        public TextView titleView;
        public TextView descView;
        public TextView followView;

        TopicViewHolder(View itemView) {
            this.itemView = itemView;
            this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.cb_topic_img);
            this.titleView = (TextView) itemView.findViewById(R.id.cb_topic_title_tv);
            this.descView = (TextView) itemView.findViewById(R.id.cb_topic_desc_tv);
            this.followView = (TextView) itemView.findViewById(R.id.cb_topic_follow_tv);
        }

        public void bind(TopicBean data, int position) {
            // The image is loaded only when a URL is present; otherwise it is cleared.
            if (data.getImageUrl() != null) {
                FrescoUtil.loadAnimated(imageView, data.getImageUrl());
            } else {
                imageView.setImageURI((Uri) null);
            }
            titleView.setText(data.getTitle());
            descView.setText(data.getDescription());
            // The follow count fills the string resource's format argument, so a count of 12 is
            // inserted as 12 into that text.
            followView.setText(itemView.getResources().getString(R.string.cb_topic_follow_count, data.getFollowCount()));
        }
    }

}
