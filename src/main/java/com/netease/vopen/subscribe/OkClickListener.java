/*
 * Handles the confirm button of the follow-success dialog. It logs an event, closes the dialog,
 * then sends the global push-on request, whose reply sets the CacheStore push flag on success.
 */
package com.netease.vopen.subscribe;

import android.app.Dialog;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

class OkClickListener implements View.OnClickListener {
    final FollowDialogBinder owner;
    final Dialog dialog;

    OkClickListener(FollowDialogBinder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fpp_push", null);
        dialog.dismiss();
        SubscribeHelper.enablePush();
    }
}
