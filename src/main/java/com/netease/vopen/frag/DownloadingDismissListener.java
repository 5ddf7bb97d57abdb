/*
 * Clears the hasSelection flag on the hosting DownloadingActivity whenever the dialog is
 * dismissed. The null check covers a fragment that is no longer attached, when getActivity returns
 * null.
 */
package com.netease.vopen.frag;

import android.content.DialogInterface;

import com.netease.vopen.activity.DownloadingActivity;

class DownloadingDismissListener implements DialogInterface.OnDismissListener {

    final DownloadingFrag fragment;

    DownloadingDismissListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        DownloadingActivity activity = (DownloadingActivity) fragment.getActivity();
        if (activity != null) {
            activity.hasSelection = false;
        }
    }
}
