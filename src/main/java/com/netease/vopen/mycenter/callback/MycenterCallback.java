package com.netease.vopen.mycenter.callback;

import com.netease.vopen.feature.mycenter.bean.StudyCoinBean;

/**
 * A page that opens the study coin mall through MycenterPresenter.load(): the coin info, the mall
 * link to open, and the messages and failures of the two requests.
 */
public interface MycenterCallback {

    void onCoinInfo(StudyCoinBean info);

    void onStatusChanged(int reason, String message);

    void openUrl(String url);

    void onShowMessage(int reason, String message);

    void onAdapterEmpty();

    void onNetError(int code, String msg);

    void onViewEmpty();

    void onRequestFail(int code, String msg);
}
