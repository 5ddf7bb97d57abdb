/*
 * Passes banner load results to the activity: on success, the response data, already parsed into a
 * BannerBean list by the presenter, goes to showBanners; failures show short toasts.
 */
package com.netease.vopen.classbreak.ui.black;

import com.netease.vopen.R;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

import java.util.List;

class BannerLoadCallback implements BannerPresenter.BannerListener {
    final BlackActivity activity;

    BannerLoadCallback(BlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NetResponse response) {
        // Unchecked cast that depends on BannerPresenter replacing data with the parsed list
        // before calling onSuccess.
        activity.showBanners((List<BannerBean>)response.data);
    }

    @Override
    public void onError(NetResponse response) {
        // Code -1 shows a fixed network-error string resource; every other code shows the server's
        // message text.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
