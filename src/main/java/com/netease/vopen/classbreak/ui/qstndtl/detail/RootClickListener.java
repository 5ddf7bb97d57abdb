/*
 * Reports a tap anywhere on the header root as an item click, using the holder's current bean,
 * which is null before any bindData.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

class RootClickListener implements View.OnClickListener {
    final QstnDetailHeaderHolder holder;

    RootClickListener(QstnDetailHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (null != holder.listener) {
            holder.listener.onItemClick(holder.bean);
        }
    }
}
