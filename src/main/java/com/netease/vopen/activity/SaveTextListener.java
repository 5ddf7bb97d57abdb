package com.netease.vopen.activity;

import android.content.DialogInterface;

/**
 * The text dialog's save button: puts the typed name and slogan on the card.
 */
class SaveTextListener implements DialogInterface.OnClickListener {
    final DIYCoverActivity.ModifyTextDialog dialog;

    SaveTextListener(DIYCoverActivity.ModifyTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.activity.cardView.setName(dialog.nameInput.getText().toString());
        dialog.activity.cardView.setSlogan(dialog.sloganInput.getText().toString());
    }
}
