/*
 * Relays a tap on the reply button to the page's TopicListener with the bean captured when
 * bindData ran; if no listener is set, nothing happens.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class ReplyClickListener implements View.OnClickListener {
    final QstnDetailViewHolder holder;
    final QstnDetailBean bean;

    ReplyClickListener(QstnDetailViewHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (null != holder.listener) {
            holder.listener.onReplyClick(bean);
        }
    }
}
