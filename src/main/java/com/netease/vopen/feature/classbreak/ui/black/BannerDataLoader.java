/*
 * Fetches the banner list for position 4, limited to resource types 8, 9, 10 and 20, and parses a
 * successful response into a list of BannerBean. It passes the result or the error to a single
 * listener. Setting the listener is what starts the request, and clearListener drops it so a
 * response that arrives later is ignored.
 */
package com.netease.vopen.feature.classbreak.ui.black;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerDataLoader implements NetworkCallback
{

    private BannerLoadListener listener;


    public void setListener(BannerLoadListener listener)
    {
        this.listener = listener;
        // Each call sends a fresh request, so setting a listener twice fetches the banners twice.
        requestBanners();
    }

    public void clearListener()
    {
        listener = null;
    }

    private void requestBanners()
    {
        Map<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("position", String.valueOf(4));
        sendMap.put("rtypes", "8,9,10,20");
        String url = ApiEndpoints.subscribeBannerListUrl;
        url = TextUtil.buildParamString(url, sendMap);
        // Request code 101 is the one networkCallBack checks; responses with any other code are
        // ignored.
        NetworkManager.getInstance().startRequest(this, 101, null, url);
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void networkCallBack(int type, Bundle bundle, NetResponse netResponse)
    {
        if (type == 101)
        {
            if (netResponse.code == 200)
            {
                Type listType = new TypeToken<List<BannerBean>>()
                {
                }.getType();
                // The raw data is replaced by the parsed list, so listeners can cast response.data
                // to List<BannerBean>.
                netResponse.data = netResponse.parseList(listType);
                // The field is read once into a local, so the null check and the call see the same
                // listener.
                BannerLoadListener listener = this.listener;
                if (listener != null) listener.onSuccess(netResponse);
            }
            else
            {
                BannerLoadListener listener = this.listener;
                if (listener != null) listener.onError(netResponse);
            }
        }
    }

    public interface BannerLoadListener
    {
        void onSuccess(NetResponse response);

        void onError(NetResponse response);
    }
}
