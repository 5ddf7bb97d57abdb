/*
 * Handles clicks on a video or topic row in search results. It passes the row's bean to the
 * adapter's callback through onResult with code 0.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchContentBean;

class ContentClickListener2 implements View.OnClickListener {
    final SearchResultAdapter.ContentViewHolder holder;
    final SearchContentBean bean;

    ContentClickListener2(SearchResultAdapter.ContentViewHolder contentViewHolder, SearchContentBean bean) {
        this.holder = contentViewHolder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The callback is read when the click happens, so a callback set after binding still
        // applies. A null callback ignores the click.
        if (holder.outer.listener != null) {
            holder.outer.listener.onResult(0, bean);
        }
    }
}
