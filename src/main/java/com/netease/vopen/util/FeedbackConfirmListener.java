package com.netease.vopen.util;

import android.app.Dialog;

import com.netease.vopen.activity.FeedbackActivityNew;

/**
 * owner.owner is the StarDialogInitializer, which holds the rating listener and context.
 */
class FeedbackConfirmListener implements DialogTool.ConfirmListener {
    final RatingChangeListener owner;

    FeedbackConfirmListener(RatingChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSure(Dialog dialog) {
        // The listener is told before the feedback screen is launched.
        if (owner.owner.listener != null) {
            owner.owner.listener.onFeedbackSelected();
        }
        FeedbackActivityNew.start(owner.owner.context);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
