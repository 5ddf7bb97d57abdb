/*
 * Measures TalkDetailActivity's header once after layout, stores its height plus 18 dp as
 * headerOffset, and unregisters itself so later layouts don't recompute it.
 */
package com.netease.vopen.activity;

import android.view.ViewTreeObserver;

import com.netease.vopen.util.system.DeviceUtil;

class TalkDetailLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TalkDetailActivity activity;

    TalkDetailLayoutOnceListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.headerOffset = DeviceUtil.dpToPx(activity, 18) + activity.headerView.getHeight();
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
