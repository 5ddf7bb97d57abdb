/*
 * Share card listener for the video activity: dismissing the card makes the activity share its
 * progress image, and an error shows the net_close_error toast.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareCard;

class ShareCallbackAdapter implements PlanShareCard.PlanShareListener {
    final MinitesVideoActivity activity;

    ShareCallbackAdapter(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        this.activity.shareProgressImage();
    }

    @Override
    public void onError() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }
}
