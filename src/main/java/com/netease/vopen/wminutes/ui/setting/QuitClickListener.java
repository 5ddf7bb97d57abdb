/*
 * Forwards clicks on the quit button to the activity's onQuitClick and does nothing else itself.
 */
package com.netease.vopen.wminutes.ui.setting;

import android.view.View;

/**
 * 退出计划点击事件
 */
class QuitClickListener implements View.OnClickListener {



    final PlanSettingActivity activity;


    QuitClickListener(PlanSettingActivity act) {
        activity = act;
    }



    @Override
    public void onClick(View v) {
        activity.onQuitClick();
    }
}
