/*
 * Dialog key listener that runs the activity's back handling when the back key is pressed.
 */
package com.netease.vopen.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ColumnKeyListener implements DialogInterface.OnKeyListener {
    final ColumnArticleActivity activity;

    ColumnKeyListener(ColumnArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i,
            KeyEvent keyEvent) {
        // Matching only ACTION_UP keeps the down and up events of one back press from firing this
        // twice.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            activity.onBackPressed();
        }
        // Returning false leaves every key unconsumed, so the dialog's default key handling still
        // runs.
        return false;
    }
}
