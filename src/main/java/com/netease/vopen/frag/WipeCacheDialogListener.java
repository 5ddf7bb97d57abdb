/*
 * Handles the wipe-cache confirmation dialog. Confirming starts a new WipeCacheTask only when both
 * wipeTask and cacheSizeTask are null, so a wipe never overlaps a running wipe or size count.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class WipeCacheDialogListener implements DialogTool.ConfirmListener {

    final HmMyFragment myFragment;

    WipeCacheDialogListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSure(Dialog d) {
        // only start wiping when no cache task is running
        if (myFragment.wipeTask == null && myFragment.cacheSizeTask == null)
            (myFragment.new WipeCacheTask()).execute();
        // The event is logged whether or not a wipe started.
        AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_wipeCache_click", null);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        // Cancelling only closes the dialog.
        d.dismiss();
    }
}
