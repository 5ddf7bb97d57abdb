/*
 * Bridges QstnDetailRequest to a QstnDetailCallback. The constructor stores the callback and
 * builds the request, whose listener forwards each of the four results one-to-one to the callback.
 * requestQstnDetail and deleteQstnDetail only delegate, so they depend on the constructor having
 * created the request.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl.mvp;

import com.netease.vopen.net.NetResponse;

public class QstnDetailManager {

    /**
     * Set once by initRequest; the public methods rely on it being non-null.
     */
    QstnDetailRequest request = null;
    QstnDetailCallback callback = null;

    public QstnDetailManager(QstnDetailCallback callback) {
        this.callback = callback;
        initRequest();
    }

    public void requestQstnDetail(int qstnId, boolean isOnlyRefreshBottom) {
        request.requestQstnDetail(qstnId, isOnlyRefreshBottom);
    }

    public void deleteQstnDetail(int qstnId) {
        request.deleteQstnDetail(qstnId);
    }

    /**
     * Each forward checks callback for null, so a manager built with null still issues requests
     * but drops their results.
     */
    private void initRequest() {
        request = new QstnDetailRequest(new QstnDetailRequest.RequestListener() {
            @Override
            public void onDetailSuccess(NetResponse response, boolean isOnlyRefreshBottom) {
                if (callback != null) {
                    callback.onQstnDetailSucess(response, isOnlyRefreshBottom);
                }
            }

            @Override
            public void onDetailFailure(NetResponse response, boolean isOnlyRefreshBottom) {
                if (callback != null) {
                    callback.onQstnDetailFailure(response, isOnlyRefreshBottom);
                }
            }

            @Override
            public void onDeleteSuccess(int qstnId) {
                if (callback != null) {
                    callback.onDeleteQstnDetailSuccess(qstnId);
                }
            }

            @Override
            public void onDeleteFailure(int code, String msg) {
                if (callback != null) {
                    callback.onDeleteQstnDetailFailure(code, msg);
                }
            }
        });
    }
}
