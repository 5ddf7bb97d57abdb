/*
 * Answers the dialog asking whether downloads may run on mobile networks. Confirming logs an
 * event, resumes downloads if any are active, and stores the preference as on. Cancelling sets the
 * switch back to off through setCheckedSilently and stores the preference as off. Both paths then
 * close the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class OnlineCacheDialogCallback implements DialogTool.ConfirmListener {
    final SettingFragment fragment;

    OnlineCacheDialogCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure(Dialog dialog) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_onlineCache_on", null);
        if (fragment.app.isDownloadActive()) {
            fragment.app.resumeDownloads();
        }
        AppPrefs.setDownload2g3g(fragment.getActivity(), true);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        fragment.downloadNoWifiSwitch.setCheckedSilently(false);
        AppPrefs.setDownload2g3g(fragment.getActivity(), false);
        dialog.dismiss();
    }
}
