/*
 * Handles clicks on the follow button in the subscription list. It sends FOLLOW_SUBSCRIBE with the
 * whole bean to the list adapter's callback, reached through the holder. When no callback is set,
 * the click is ignored.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.type.ActionType;

class SubscribeListFollowClickListener implements View.OnClickListener {

    final SubscribeListAdapter.SubscribeListViewHolder holder;
    final SearchSubscribeBean bean;

    SubscribeListFollowClickListener(SubscribeListAdapter.SubscribeListViewHolder subscribeListViewHolder, SearchSubscribeBean bean) {
        this.holder = subscribeListViewHolder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (holder.outer.listener != null) {
            holder.outer.listener.onClick(ActionType.FOLLOW_SUBSCRIBE, bean);
        }
    }
}
