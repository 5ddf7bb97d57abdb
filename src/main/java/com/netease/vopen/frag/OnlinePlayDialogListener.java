/*
 * Handles the dialog that confirms playback over a mobile network.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class OnlinePlayDialogListener implements DialogTool.ConfirmListener {

    final HmMyFragment myFragment;

    OnlinePlayDialogListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSure(Dialog d) {
        // Only logs the event; the preference was already stored as true by
        // OnlinePlaySwitchListener.
        AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_onlinePlay_on", null);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        // Puts the switch back off on cancel. The stored preference is not changed here.
        myFragment.onlinePlaySwitch.setState(false);
        d.dismiss();
    }
}
