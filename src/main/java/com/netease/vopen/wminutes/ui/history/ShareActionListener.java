/*
 * Receives share-card callbacks for the history screen. A dismissed card makes the activity
 * capture and share it, and an error shows the network-closed toast.
 */
package com.netease.vopen.wminutes.ui.history;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.share.card.ShareCardController;

class ShareActionListener implements ShareCardController.ShareCardCallback {

    final WMinutesHistoryActivity activity;

    ShareActionListener(WMinutesHistoryActivity wMinutesHistoryActivity) {
        activity = wMinutesHistoryActivity;
    }

    @Override
    public void onDismiss() {
        activity.shareResult();
    }

    @Override
    public void onError() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }
}
