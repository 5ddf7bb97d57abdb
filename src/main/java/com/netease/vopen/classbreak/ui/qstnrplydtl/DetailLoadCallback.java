/*
 * Receives the question detail request result. On success the loading view switches to content
 * before the detail is bound; on failure loading stops, the question header is hidden, and the
 * outcome depends on the status code.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDetailLoader;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

class DetailLoadCallback implements QstnDetailLoader.ResponseListener {
    final QstnRplyDtlActivity activity;

    DetailLoadCallback(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NetResponse response) {
        this.activity.loadingView.showContent();
        this.activity.displayDetail((QstnDetailBean) response.data);
    }

    @Override
    public void onFailure(NetResponse response) {
        this.activity.loadingView.hideLoading();
        this.activity.qstnHeaderAdapter.getRootView().setVisibility(8);
        // -1 only toasts a network error; 410 shows an empty state with the no-question text and
        // hides the share icon; other codes toast the server message and also hide the share icon.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                return;
            case 410:
                this.activity.loadingView.showEmpty(R.string.cb_no_qstn, false);
                this.activity.shareImage.setVisibility(8);
                return;
            default:
                ToastUtils.showShortToast(response.message);
                this.activity.shareImage.setVisibility(8);
                return;
        }
    }
}
