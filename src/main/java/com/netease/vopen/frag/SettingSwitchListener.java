/*
 * Stores the switch state as the receive-editor-recommendation preference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.view.SlideSwitch;

class SettingSwitchListener implements SlideSwitch.SlideListener {

    final HmMyFragment myFragment;

    SettingSwitchListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onStateChanged(boolean b) {
        // Every state change is written directly, with no confirmation or comparison against the
        // stored value.
        AppPrefs.setReceiveEditorRec(myFragment.getActivity(), b);
    }
}
