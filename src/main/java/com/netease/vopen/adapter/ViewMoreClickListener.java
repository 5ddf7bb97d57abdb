/*
 * Handles clicks on the view-more button in search results. It reports VIEW_MORE with a null
 * payload to the adapter's callback and skips the call when no callback is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.type.ActionType;

class ViewMoreClickListener implements View.OnClickListener {

    final SearchResultAdapter.ViewMoreViewHolder holder;

    ViewMoreClickListener(SearchResultAdapter.ViewMoreViewHolder viewMoreViewHolder) {
        this.holder = viewMoreViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (null != holder.outer.listener) {
            holder.outer.listener.onClick(ActionType.VIEW_MORE, null);
        }
    }
}
