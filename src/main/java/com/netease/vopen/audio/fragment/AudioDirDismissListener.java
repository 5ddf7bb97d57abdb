/*
 * When the directory dialog is dismissed, takes its adapter away from the shared download
 * presenter; AudioDirDialog.refresh hands it back on the next attach.
 */
package com.netease.vopen.audio.fragment;

import android.content.DialogInterface;

import com.netease.vopen.audio.adapter.PlayListAdapter;

class AudioDirDismissListener implements DialogInterface.OnDismissListener {
    final AudioDirDialog dialog;

    AudioDirDismissListener(AudioDirDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.controller.setAdapter((PlayListAdapter) null);
    }
}
