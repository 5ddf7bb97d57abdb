/*
 * Toggles following for the AudioRelateSubView's subscription info. An unfollowed info passes 101
 * to SubscribeHelper.changeFollow and logs rdp_dy_click; a followed one passes 102. Null info
 * ignores the click.
 */
package com.netease.vopen.audio.view;

import android.app.Activity;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.subscribe.SubscribeHelper;

class RelateFollowClickListener implements View.OnClickListener {

    final AudioRelateSubView host;

    RelateFollowClickListener(AudioRelateSubView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.info != null) {
            if (!host.info.isFollow) {
                // The cast throws ClassCastException unless the view's context is an Activity.
                SubscribeHelper.changeFollow((Activity) host.getContext(),
                        101, host.info);
                AnalyticsHelper.trackEvent(VopenApp.appContext, "rdp_dy_click", null);
            } else {
                SubscribeHelper.changeFollow((Activity) host.getContext(),
                        102, host.info);
            }
        }
    }
}
