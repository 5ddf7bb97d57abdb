/*
 * Handles the question detail reply. With data, it binds the detail, passes the response on and
 * then loads comments with the same reload flag. With no data it shows the error view, and on
 * failure it only passes the response on.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.net.NetResponse;

/**
 * 问题详情加载回调
 */
class DetailLoadCallback implements QstnDtlApi.ResponseListener {
    final QstnDtlActivity activity;
    final boolean reload;

    DetailLoadCallback(QstnDtlActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void onSuccess(NetResponse response) {
        if (response.data != null) {
            activity.bindDetail((QstnDetailBean) response.data);
            activity.handleDetailResponse(response);
            activity.loadComments(reload);
        } else {
            activity.loadingView.showError();
        }

    }

    @Override
    public void onFailure(NetResponse response) {
        activity.handleDetailResponse(response);
    }
}
