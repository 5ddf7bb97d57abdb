/*
 * Receives the results of loading and deleting question details, with the bottom-only refresh flag
 * handed back beside each detail result.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl.mvp;

import com.netease.vopen.net.NetResponse;

public interface QstnDetailCallback {
    void onQstnDetailSucess(NetResponse response, boolean isOnlyRefreshBottom);

    void onQstnDetailFailure(NetResponse response, boolean isOnlyRefreshBottom);

    void onDeleteQstnDetailSuccess(int qstnId);

    void onDeleteQstnDetailFailure(int code, String msg);
}
