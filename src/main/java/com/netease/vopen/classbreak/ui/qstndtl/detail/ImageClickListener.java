/*
 * Turns a tap on the header image into an image-click callback carrying the bean captured when the
 * listener was made.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class ImageClickListener implements View.OnClickListener {
    final QstnDetailHeaderHolder holder;
    final QstnDetailBean bean;

    ImageClickListener(QstnDetailHeaderHolder holder, QstnDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, and a null one ignores the tap.
        if (null != holder.listener) {
            holder.listener.onImageClick(bean);
        }
    }
}
