/*
 * Handles the cancel button of the follow-success dialog. It turns off push for the subscription
 * just followed, may show the push prompt, logs an analytics event and closes the dialog.
 */
package com.netease.vopen.subscribe;

import android.app.Dialog;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.analytics2.AnalyticsHelper;

class CancelClickListener implements View.OnClickListener {
    final FollowDialogBinder owner;
    final Dialog dialog;

    CancelClickListener(FollowDialogBinder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 104：关闭推送
        SubscribeHelper.subscribe(owner.activity, 104, owner.subscribe);
        // showPushDialog marks the prompt as shown in CacheStore right after showing it.
        if (CacheStore.shouldShowSquareQuery()) {
            SubscribeHelper.showPushDialog(owner.activity);
        }
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fpp_pushCancel", null);
        dialog.dismiss();
    }
}
