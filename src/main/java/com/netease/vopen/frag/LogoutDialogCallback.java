/*
 * Confirms logout: on sure the fragment logs out, an analytics event and a live-end report are
 * sent, then the dialog closes; cancel only closes the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class LogoutDialogCallback implements DialogTool.ConfirmListener {
    final SettingFragment fragment;

    LogoutDialogCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        // Logout runs first, so the event and the report are sent after performLogout returns.
        fragment.performLogout();
        AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_logout_click", null);
        StatsReporter.reportLiveEnd();
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
