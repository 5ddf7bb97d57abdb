/*
 * Opens the first related topic on tap, passing its id and title to the page's TopicListener.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class TopicOneClickListener implements View.OnClickListener {
    final QstnDetailViewHolder holder;
    final QstnDetailBean bean;

    TopicOneClickListener(QstnDetailViewHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Only the size of the id list is checked, so the title list must have at least as many
        // entries.
        if (null != holder.listener && bean.getRelateTopicIds().size() > 0) {
            holder.listener.onTopicClick(bean.getRelateTopicIds().get(0), bean.getRelateTopics().get(0));
        }
    }
}
