/*
 * Reacts to the star dialog's RatingBar. It first notifies onRated, then picks a branch by rating:
 * at 0 it reveals the tip view, and above 0 it opens a follow-up confirm dialog through
 * DialogTool.showConfirmDialog. It closes the star dialog at the end of every branch.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final StarDialogInitializer owner;
    final TextView tipView;
    final Dialog dialog;

    RatingChangeListener(StarDialogInitializer owner, TextView tipView, Dialog dialog) {
        this.owner = owner;
        this.tipView = tipView;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // onRated fires on any change, including ones where fromUser is false.
        if (owner.listener != null) {
            owner.listener.onRated();
        }
        if (rating == 0) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(new EmptyClickListener(this));
        } else if (rating <= 3) {
            DialogTool.showConfirmDialog(owner.context, "能为我们提供改进建议吗？",
                    "您的反馈非常重要,\n能帮助我们把公开课做的更好。", "确定", "以后再说",
                    new FeedbackConfirmListener(this));
        } else {
            // Ratings above 3, such as 3.5 or 5, get the thanks prompt handled by
            // ThanksConfirmListener.
            DialogTool.showConfirmDialog(owner.context, "您的评价是我们前进的动力~",
                    "感谢您的好评与鼓励", "确定", "以后再说",
                    new ThanksConfirmListener(this));
        }
        // Runs after the follow-up dialog has been shown, so the new dialog opens before the star
        // dialog closes.
        dialog.dismiss();
    }
}
