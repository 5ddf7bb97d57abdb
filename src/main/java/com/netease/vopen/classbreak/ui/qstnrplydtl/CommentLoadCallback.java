/*
 * Receives the result of the comment detail request. Success hands the parsed comment bean to the
 * activity for display; failure hides the loading view and the question header, then reports by
 * status code.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

class CommentLoadCallback implements ReplyDetailLoader.ReplyCallback {
    final QstnRplyDtlActivity activity;

    CommentLoadCallback(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReplySuccess(NetResponse response) {
        this.activity.displayComment((CommentBean) response.data);
    }

    @Override
    public void onReplyError(NetResponse response) {
        this.activity.loadingView.hideLoading();
        this.activity.qstnHeaderAdapter.getRootView().setVisibility(8);
        // -1 shows the network error toast; 410 shows the server message, or a fixed string when
        // that is empty, and then closes the screen; any other code just toasts the server
        // message.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                return;
            case 410:
                if (TextUtils.isEmpty(response.message)) {
                    ToastUtils.showShortToastRes(R.string.cb_no_qstn_a);
                } else {
                    ToastUtils.showShortToast(response.message);
                }
                this.activity.finish();
                return;
            default:
                ToastUtils.showShortToast(response.message);
                return;
        }
    }
}
