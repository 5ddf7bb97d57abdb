/*
 * Calls openSettings on PlanContentActivity when the attached view is clicked.
 */
package com.netease.vopen.wminutes.ui.content;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    final PlanContentActivity activity;

    SettingsClickListener(PlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }

}
