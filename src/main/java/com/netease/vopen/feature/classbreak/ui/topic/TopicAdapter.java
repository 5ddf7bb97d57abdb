/*
 * Feeds a list of TopicBean into a ListView, giving one cb_topic_item row per topic. getView
 * inflates a row only when no recycled view is passed in. It stores a ViewHolder2 in the row's tag
 * so later reuse skips the child lookups. bind then fills the cover, title, description and follow
 * count for the position.
 */
package com.netease.vopen.feature.classbreak.ui.topic;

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
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<TopicBean> topics;

    public TopicAdapter(Context context, List<TopicBean> topics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicBean getTopic(int position) {
        // There is no bounds or null check here, so it relies on the list only asking for
        // positions below getCount.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the topic, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder2 holder;
        if (view == null) {
            // Passing the parent with false lets the row's layout params resolve against the list
            // without attaching the row; the list attaches it itself.
            view = inflater.inflate(R.layout.cb_topic_item, parent, false);
            holder = new ViewHolder2(view);
            view.setTag(holder);
        } else {
            // Every recycled row carries a ViewHolder2, because the tag is set whenever this
            // adapter inflates a row.
            holder = (ViewHolder2) view.getTag();
        }

        holder.bind(getTopic(position), position);

        return view;
    }

    /**
     * Holds the four child views looked up once per inflated row, so binding a recycled row does
     * no findViewById calls.
     */
    class ViewHolder2 {

        public View itemView;
        public SimpleDraweeView coverImage;
        public TextView titleView;
        public TextView descView;
        public TextView followView;

        ViewHolder2(View itemView) {
            this.itemView = itemView;
            this.coverImage = (SimpleDraweeView) itemView.findViewById(R.id.cb_topic_img);
            this.titleView = (TextView) itemView.findViewById(R.id.cb_topic_title_tv);
            this.descView = (TextView) itemView.findViewById(R.id.cb_topic_desc_tv);
            this.followView = (TextView) itemView.findViewById(R.id.cb_topic_follow_tv);
        }

        public void bind(TopicBean bean, int position) {
            // With a null URL, the loader is not called and the image view is cleared.
            if(bean.getImageUrl() != null) {
                ImageLoader.load(coverImage, bean.getImageUrl());
            } else {
                coverImage.setImageURI((Uri) null);
            }

            titleView.setText(bean.getTitle());
            descView.setText(bean.getDescription());
            // The follow count is formatted into the cb_topic_follow_count string resource through
            // the row's own resources.
            followView.setText(itemView.getResources().getString(R.string.cb_topic_follow_count, bean.getFollowCount()));
        }
    }
}
