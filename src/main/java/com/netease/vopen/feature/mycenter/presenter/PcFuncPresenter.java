/*
 * Requests the personal-center function list from the icon-list endpoint and hands the parsed list
 * of PCFuncBean to the view. requestPcFuncs starts the request under code 458, and networkCallBack
 * later matches that code, parses the body and calls the view's success or failure method.
 */
package com.netease.vopen.feature.mycenter.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mycenter.bean.PCFuncBean;
import com.netease.vopen.feature.mycenter.contract.PcFuncContract;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;
import java.util.Map;

public class PcFuncPresenter implements NetworkCallback {

    /**
     * The view may be null, and every callback checks for that before calling it.
     */
    private PcFuncContract.PcFuncView callback;

    public PcFuncPresenter(PcFuncContract.PcFuncView callback) {
        this.callback = callback;
    }

    public void requestPcFuncs() {
        String url = ApiEndpoints.profileIconListUrl;
        // Request code 458 is what networkCallBack switches on. The bundle and both maps are
        // passed as null.
        NetworkManager.getInstance().requestWithOptions((NetworkCallback) this, 458, (Bundle) null, url, (Map) null, (Map) null);

    }


    @Override
    public void onPreExecute(int requesCode) {

    }

    @Override
    public void networkCallBack(int requesCode, Bundle bundle, NetResponse netResponse) {
        switch (requesCode) {
            case 458:
                // Only status 200 is parsed. A 200 response whose data parses to null reaches
                // neither onFuncListLoaded nor onFuncListFailed.
                if (netResponse.code == 200) {
                    // The anonymous TypeToken subclass keeps the generic List of PCFuncBean type,
                    // which the parse needs to build typed elements.
                    List<PCFuncBean> list = netResponse.parseData(new TypeToken< List<PCFuncBean>>() {
                    }.getType());
                    if (list != null && callback != null) {
                        callback.onFuncListLoaded(list);
                    }
                } else {
                    if (callback != null) {
                        // Any non-200 status passes the server code and message through to the
                        // view.
                        callback.onFuncListFailed(netResponse.code, netResponse.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requesCode) {

    }

}
