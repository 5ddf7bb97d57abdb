package com.netease.vopen.activity;

import android.view.View;

/**
 * The card's name or slogan: opens the text editor dialog.
 */
class TextClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    TextClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showModifyTextDialog();
    }
}
