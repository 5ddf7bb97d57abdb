/*
 * Reports a title tap as an item click with the bean captured when bindData set it, unlike the
 * root handler, which reads the holder's current bean.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class TitleClickListener implements View.OnClickListener {
    final QstnDetailHeaderHolder holder;
    final QstnDetailBean bean;

    TitleClickListener(QstnDetailHeaderHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (null != holder.listener) {
            holder.listener.onItemClick(bean);
        }
    }
}
