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
        // Runs for every back-key event the dialog gets, but acts only on release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.onBackPressed();
            }
            return true;
        }
        // Returning false lets the dialog still handle other keys itself.
        return false;
    }
}
