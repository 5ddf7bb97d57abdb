/*
 * Handles the logout confirmation dialog for HmMyFragment. Confirming logs the user out, records
 * an analytics event and closes the dialog. Cancelling only closes it.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class LogoutDialogListener implements DialogTool.ConfirmListener {

    final HmMyFragment myFragment;

    LogoutDialogListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSure(Dialog d) {
        // The logout runs before the event is tracked and before the dialog is dismissed.
        myFragment.logout();
        AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_logout_click", null);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }
}
