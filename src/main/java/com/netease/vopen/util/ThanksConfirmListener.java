/*
 * Handles the follow-up dialog shown for high ratings: sure calls onThanksSelected when a
 * RatingListener exists, opens the app market for rating, resets the stored star-prompt time and
 * dismisses the dialog; cancel only dismisses it.
 */
package com.netease.vopen.util;

import android.app.Dialog;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.system.AppUtil;

class ThanksConfirmListener implements DialogTool.ConfirmListener {
    final RatingChangeListener owner;

    ThanksConfirmListener(RatingChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSure(Dialog dialog) {
        if (owner.owner.listener != null) {
            owner.owner.listener.onThanksSelected();
        }
        AppUtil.openMarketForRating(owner.owner.context);
        // The reset uses the application context from VopenApp, not the dialog's context.
        AppPrefs.resetStarShowTime(VopenApp.appContext);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
