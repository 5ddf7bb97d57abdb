/*
 * When a row is picked, stores its index in the activity, moves the adapter's check mark and
 * updates the header's progress ring to that row's duration.
 */
package com.netease.vopen.wminutes.ui.time;

import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;

class SettingSelectListener implements StudyTimeAdapter.OnItemClickListener {

    final StudyTimeSettingActivity activity;

    SettingSelectListener(StudyTimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(StudyDrtnSettingBean bean, int position) {
        activity.selectedIndex = position;
        activity.adapter.setSelectedPosition(activity.selectedIndex);
        // The redraw is needed so that the old row loses its checked icon and the new row gains
        // it.
        activity.adapter.notifyDataSetChanged();
        activity.header.showProgress(bean);
    }
}
