/*
 * Handles clicks on a class-break search row. It passes that row's bean to the search adapter's
 * callback through onResult with code 0.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.SearchCBBean;

class ClassBreakClickListener implements View.OnClickListener {
    final SearchResultAdapter.ClassBreakViewHolder holder;
    final SearchCBBean bean;

    ClassBreakClickListener(SearchResultAdapter.ClassBreakViewHolder classBreakViewHolder, SearchCBBean bean) {
        this.holder = classBreakViewHolder;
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
