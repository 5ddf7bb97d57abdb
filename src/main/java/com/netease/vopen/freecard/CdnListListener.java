/*
 * Receives the CDN list outcome from FreeCardAuthManager and passes a successful list to
 * FreeCardDataManager. Errors are only logged, so the previously loaded lists stay in use.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.open.bean.FreeCardCdnBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.crash.Logger;

import java.util.List;

class CdnListListener implements FreeCardAuthManager.CdnListCallback {

    final FreeCardDataManager manager;

    CdnListListener(FreeCardDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(NetResponse result) {
        Logger.debug("FreeCardDataManager", "onCallBack result: " + result);
        // result.data already holds the parsed List<FreeCardCdnBean>, because networkCallBack
        // replaces the raw data before calling onSuccess.
        manager.onCdnListResult((List<FreeCardCdnBean>) result.data);
    }

    @Override
    public void onError(NetResponse result) {
        Logger.debug("FreeCardDataManager", "onCallBackError result: " + result);
    }
}
