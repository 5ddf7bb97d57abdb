/*
 * Answers the dialog for playing over mobile networks: confirming only logs an event, and
 * cancelling sets the switch back to off; both close the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class OnlinePlayDialogCallback implements DialogTool.ConfirmListener {
    final SettingFragment fragment;

    OnlinePlayDialogCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_onlinePlay_on", null);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        // No preference is written here; OnlinePlaySwitchListener2 has already stored true when it
        // showed this dialog.
        fragment.watchNoWifiSwitch.setState(false);
        dialog.dismiss();
    }
}
