/*
 * On finger-up over the push switch, sends a subscription push action through SubscribeHelper and
 * logs a matching analytics event.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.view.SlideSwitch;

class SubscribePushSwitchListener implements SlideSwitch.OnUpListener {
    final SubscribeDetailFragment fragment;

    SubscribePushSwitchListener(SubscribeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUp(View v) {
        // The new state is taken as the opposite of the switch's current status; turning on sends
        // action 103 and turning off sends 104.
        boolean isOn = !((SlideSwitch) v).getStatus();
        SubscribeHelper.sendAction(fragment.getActivity(), isOn ? 103 : 104, fragment.subscribeInfo, false);
        AnalyticsHelper.trackEvent(fragment.getActivity(), isOn ? "sdp_openPush" : "sdp_closePush", null);
    }
}
