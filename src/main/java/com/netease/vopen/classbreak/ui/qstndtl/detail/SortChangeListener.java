/*
 * Bridges the sort selector to the page's TopicListener: a time or hot selection becomes
 * onSortTime or onSortHot with the bean given at creation, and nothing happens while the listener
 * is null.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class SortChangeListener implements SortHolder.SortListener {
    final QstnDetailViewHolder holder;
    final QstnDetailBean bean;

    SortChangeListener(QstnDetailViewHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onTimeSelected() {
        if (null != holder.listener) {
            holder.listener.onSortTime(bean);
        }
    }

    @Override
    public void onHotSelected() {
        if (null != holder.listener) {
            holder.listener.onSortHot(bean);
        }
    }
}
