package com.netease.vopen.audio.column;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final ColumnAudioDetail activity;

    DialogKeyListener(ColumnAudioDetail activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Runs for every back-key event the dialog gets, press and release alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.onBackPressed();
        }
        // Returning false lets the dialog still handle the key itself.
        return false;
    }
}
