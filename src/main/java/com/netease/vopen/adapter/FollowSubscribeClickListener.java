/*
 * Handles clicks on the follow button of a subscription row in search results. It sends
 * FOLLOW_SUBSCRIBE with the whole bean to the adapter's callback.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.type.ActionType;

class FollowSubscribeClickListener implements View.OnClickListener {
    final SearchResultAdapter.SubscribeViewHolder holder;
    final SearchSubscribeBean bean;

    FollowSubscribeClickListener(SearchResultAdapter.SubscribeViewHolder subscribeViewHolder, SearchSubscribeBean bean) {
        this.holder = subscribeViewHolder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The callback is reached through the holder's outer adapter and read at click time. When
        // it is null, the click does nothing.
        if (holder.outer.listener != null) {
            holder.outer.listener.onClick(ActionType.FOLLOW_SUBSCRIBE, bean);
        }
    }
}
