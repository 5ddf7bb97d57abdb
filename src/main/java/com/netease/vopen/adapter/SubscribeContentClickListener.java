/*
 * Handles clicks on the subscription name shown on a content row. It reports SUBSCRIBE with the
 * content bean's subscription id to the adapter's callback, if one is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.type.ActionType;

class SubscribeContentClickListener implements View.OnClickListener {
    final SearchResultAdapter.ContentViewHolder holder;
    final SearchContentBean bean;

    SubscribeContentClickListener(SearchResultAdapter.ContentViewHolder contentViewHolder, SearchContentBean bean) {
        this.holder = contentViewHolder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (holder.outer.listener != null) {
            holder.outer.listener.onClick(ActionType.SUBSCRIBE, bean.subscribeId);
        }
    }
}
