/*
 * Share-card callbacks: when the card is dismissed, the activity's shareMyPlan runs, and on error
 * a short network-error toast is shown instead.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.share.card.ShareCardController;

/**
 * 分享结果监听
 *
 */

class ShareResultListener implements ShareCardController.ShareCardCallback {
    final WMinutesActivity activity;

    ShareResultListener(WMinutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.shareMyPlan();
    }

    @Override
    public void onError() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }

}
