/*
 * Opens the second related topic on tap, sending its id and title to the page's TopicListener.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class TopicTwoClickListener implements View.OnClickListener {
    final QstnDetailViewHolder holder;
    final QstnDetailBean bean;

    TopicTwoClickListener(QstnDetailViewHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Needs at least two ids; the title list is indexed the same way without its own check.
        if (null != holder.listener && bean.getRelateTopicIds().size() > 1) {
            holder.listener.onTopicClick(bean.getRelateTopicIds().get(1), bean.getRelateTopics().get(1));
        }
    }
}
