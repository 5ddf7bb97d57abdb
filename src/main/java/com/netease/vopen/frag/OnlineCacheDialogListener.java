/*
 * Handles the dialog that confirms caching over a mobile network. Confirming logs the event,
 * resumes downloads if any are active and stores the setting as true. Cancelling puts the switch
 * back off and stores false.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class OnlineCacheDialogListener implements DialogTool.ConfirmListener {

    final HmMyFragment myFragment;

    OnlineCacheDialogListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSure(Dialog d) {
        AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_onlineCache_on", null);
        // Tasks are restarted only when the manager reports it is downloading.
        if (myFragment.downloadManager.isDownloading())
            myFragment.downloadManager.startAllTasks();
        // The preference is written only here, after confirmation; the switch listener does not
        // write true.
        AppPrefs.setDownload2g3g(myFragment.getActivity(), true);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        // Turns the switch back off so it matches the stored false.
        myFragment.onlineCacheSwitch.setChecked(false);
        AppPrefs.setDownload2g3g(myFragment.getActivity(), false);
        d.dismiss();
    }
}
