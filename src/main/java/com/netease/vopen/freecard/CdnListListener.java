package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.FreeCardCdnBean;
import com.netease.vopen.net2.ApiResponse;
import com.netease.vopen.crash.Logger;

import java.util.List;

class CdnListListener implements FreeCardAuthManager.CdnListCallback {

    final FreeCardDataManager manager;

    CdnListListener(FreeCardDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(ApiResponse result) {
        Logger.debug("FreeCardDataManager", "onCallBack result: " + result);
        manager.onCdnListResult((List<FreeCardCdnBean>) result.data);
    }

    @Override
    public void onError(ApiResponse result) {
        Logger.debug("FreeCardDataManager", "onCallBackError result: " + result);
    }
}
