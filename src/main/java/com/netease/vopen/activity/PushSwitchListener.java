/*
 * Sends push setting type 1 to PushSettingActivity when its switch slides, encoding on as 1 and
 * off as 0.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.SlideSwitch;

class PushSwitchListener implements SlideSwitch.SlideListener {
    final PushSettingActivity activity;

    PushSwitchListener(PushSettingActivity fa){
        this.activity = fa;
    }

    @Override
    public void onSlide(boolean on) {
        activity.updatePushState(1, on ? 1 : 0);
    }
}
