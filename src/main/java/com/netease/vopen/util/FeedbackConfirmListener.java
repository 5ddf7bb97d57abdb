/*
 * Handles the follow-up dialog shown for low ratings: sure calls onFeedbackSelected when a
 * RatingListener exists, opens FeedbackNewActivity and dismisses the dialog; cancel only dismisses
 * it.
 */
package com.netease.vopen.util;

import android.app.Dialog;

import com.netease.vopen.feature.feedback.FeedbackNewActivity;

class FeedbackConfirmListener implements DialogTool.ConfirmListener {
    final RatingChangeListener owner;

    FeedbackConfirmListener(RatingChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSure(Dialog dialog) {
        if (owner.owner.listener != null) {
            owner.owner.listener.onFeedbackSelected();
        }
        // owner.owner is the StarDialogInitializer, whose stored context is used to start the
        // activity.
        FeedbackNewActivity.startActivity(owner.owner.context);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
