/*
 * Reports a tap on the user area as a user click with the holder's current bean, and ignores it
 * while no listener is set.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.view.View;

class UserClickListener implements View.OnClickListener {
    final QstnDetailHeaderHolder holder;

    UserClickListener(QstnDetailHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (null != holder.listener) {
            holder.listener.onUserClick(holder.bean);
        }
    }
}
