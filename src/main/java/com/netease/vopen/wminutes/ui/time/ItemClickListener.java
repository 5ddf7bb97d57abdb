/*
 * Forwards a click on one list row to the adapter's item listener, passing the bean and position
 * that were captured when the row was bound.
 */
package com.netease.vopen.wminutes.ui.time;

import android.view.View;

import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;

class ItemClickListener implements View.OnClickListener {

    final StudyTimeAdapter.ViewHolder holder;
    final StudyDrtnSettingBean bean;
    final int position;

    ItemClickListener(StudyTimeAdapter.ViewHolder holder, StudyDrtnSettingBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If no listener has been set on the adapter, the click does nothing.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onClick(bean, position);
        }
    }
}
