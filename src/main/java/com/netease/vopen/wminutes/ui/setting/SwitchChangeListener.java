/*
 * Reacts when the push switch is slid: it logs an open or close analytics event, then sends the
 * new push setting for the current plan.
 */
package com.netease.vopen.wminutes.ui.setting;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

/**
 * 计划推送开关状态变化监听
 */
class SwitchChangeListener implements SlideSwitch.SlideListener {


    final PlanSettingActivity activity;


    SwitchChangeListener(PlanSettingActivity act) {
        activity = act;
    }



    @Override
    public void onSlide(boolean open) {
        //统计
        if (open) {
            AnalyticsHelper.trackEvent(activity, "pmp_open_click", null);
        } else {
            AnalyticsHelper.trackEvent(activity, "pmp_close_click", null);
        }

        // true maps to 1, which also triggers the push status report in updatePushSetting.
        activity.requester.updatePushSetting(activity.planId, open ? 1 : 0);
    }
}
