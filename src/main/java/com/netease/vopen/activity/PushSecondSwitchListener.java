/*
 * Sends push setting type 2 to PushSettingActivity when its switch slides, as 1 for on and 0 for
 * off.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.SlideSwitch;

class PushSecondSwitchListener implements SlideSwitch.SlideListener {
    final PushSettingActivity activity;

    PushSecondSwitchListener(PushSettingActivity fa){
        this.activity = fa;
    }

    @Override
    public void onSlide(boolean on) {
        activity.updatePushState(2, on ? 1 : 0);

    }
}
