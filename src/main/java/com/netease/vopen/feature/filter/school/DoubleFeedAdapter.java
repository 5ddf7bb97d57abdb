/*
 * Displays DoubleFeedBean items, each in a DoubleFeedView that onCreateViewHolder constructs in
 * code. Because of that, createViewHolder and getItemLayoutId are never relied on. Each holder
 * remembers the last bean and position it was bound to. A tap passes both to FeedClickListener
 * when a bean has been bound and a listener is set.
 */
package com.netease.vopen.feature.filter.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter.BaseViewHolder;
import com.netease.vopen.feature.home.view.DoubleFeedView;

public class DoubleFeedAdapter extends BaseRecyclerAdapter<DoubleFeedBean> {
    private DoubleFeedAdapter.FeedClickListener clickListener;
    public DoubleFeedAdapter(Context context) {
        // The base class is given no initial list.
        super(context, null);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return null;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is created directly, with no parent and no layout params.
        DoubleFeedView feedView = new DoubleFeedView(context);
        return new DoubleFeedAdapter.DoubleFeedHolder(feedView);
    }

    public void setOnFeedClickListener(DoubleFeedAdapter.FeedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class DoubleFeedHolder extends BaseViewHolder<DoubleFeedBean> {
        private DoubleFeedView feedView;
        private int position;
        private DoubleFeedBean feed;

        public DoubleFeedHolder(@NonNull DoubleFeedView itemView) {
            super(itemView);
            this.feedView = itemView;
            this.feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any successful bind is ignored.
                    if (feed == null) {
                        return;
                    }

                    if (clickListener != null) {
                        clickListener.onFeedClick(feed, position);
                    }
                }
            });
        }

        @Override
        public void bind(int position, DoubleFeedBean item) {
            // A null item keeps the previous bean and position, so a later tap reports the earlier
            // item.
            if (item == null) {
                return;
            }
            this.feed = item;
            feedView.bind(item);
            this.position = position;
        }
    }

    public interface FeedClickListener {
        void onFeedClick(DoubleFeedBean item, int position);
    }
}
