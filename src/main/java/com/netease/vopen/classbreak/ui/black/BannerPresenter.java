/*
 * Loads banners and reports them through BannerListener. setListener stores the listener and at
 * once starts a request, so each registration triggers a fresh load. The network layer answers in
 * networkCallBack with request code 101: a 200 response has its data replaced by a parsed
 * BannerBean list before onSuccess, and any other code goes to onError.
 */
package com.netease.vopen.classbreak.ui.black;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BannerPresenter implements NetworkCallback {

    public interface BannerListener {
        void onSuccess(NetResponse response);
        void onError(NetResponse response);
    }

    private BannerListener listener;

    public void setListener(BannerListener listener) {
        this.listener = listener;
        requestBanners();
    }

    /**
     * After this, responses that arrive are still parsed but reach no listener.
     */
    public void clearListener() {
        this.listener = null;
    }

    private void requestBanners() {
        Map<String, String> params = new HashMap<>();
        // Fixed query parameters, position 4 and resource types 8,9,10,20, are built into the
        // banner URL.
        params.put("position", String.valueOf(4));
        params.put("rtypes", "8,9,10,20");
        String url = StringUtils.buildUrl(ApiUrls.URL_CONTENT_BANNER, params);
        // Request code 101 tags this call; networkCallBack acts only on that code.
        NetworkManager.getInstance().request(this, 101, null, url);
    }

    @Override
    public void onPreExecute(int requestCode) {
        
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            case 101:

                if (response.code == 200) {
                    response.data = response.parseList(new BannerTypeToken(this).getType());
                    // The null checks cover a response that arrives after clearListener.
                    if (listener != null)
                        listener.onSuccess(response);
                } else {
                    if (listener != null)
                        listener.onError(response);
                }
                break;

        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
