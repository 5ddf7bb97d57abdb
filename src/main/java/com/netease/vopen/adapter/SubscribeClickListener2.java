/*
 * Handles clicks on a whole subscription row in search results. It reports SUBSCRIBE with only the
 * subscription id to the adapter's callback and does nothing when no callback is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchSubscribeBean;
import com.netease.vopen.type.ActionType;

class SubscribeClickListener2 implements View.OnClickListener {
    final SearchResultAdapter.SubscribeViewHolder holder;
    final SearchSubscribeBean bean;

    SubscribeClickListener2(SearchResultAdapter.SubscribeViewHolder subscribeViewHolder, SearchSubscribeBean bean) {
        this.holder = subscribeViewHolder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (holder.outer.listener != null) {
            holder.outer.listener.onClick(ActionType.SUBSCRIBE, bean.subscribeId);
        }
    }
}
