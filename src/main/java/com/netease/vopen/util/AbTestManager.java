/*
 * Fetches the A/B switch list from the server, stores it through AppCache and answers lookups
 * against that stored copy. requestAbTests starts request 900 with this singleton as its callback.
 * networkCallBack parses a 200 reply into AbTestBean items and saves them, then posts a
 * ToggleState event on the default EventBus; the event's enabled flag tells whether the fetch
 * succeeded. getStatus never touches the network, so before the first successful save it sees
 * whatever AppCache returns.
 */
package com.netease.vopen.util;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.AbTestBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AbTestManager implements NetworkCallback {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static AbTestManager instance;

    private AbTestManager() {
    }

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    public void requestAbTests() {
        NetworkManager.getInstance().cancelRequest(this, 900);
        NetworkManager.getInstance().startRequest(this, 900, null, ApiEndpoints.abTestListUrl);
    }

    /**
     * Returns 1 if the first item with this key has status 1, and 0 for any other status of that
     * item. Returns -1 if the cached list is null, the key is empty or no item matches; for
     * example, a matching item with status 2 gives 0.
     */
    public int getStatus(String key) {
        List<AbTestBean> list = AppCache.getAbTestList();

        if (list != null && !TextUtil.isEmpty(key)) {
            for (AbTestBean item : list) {
                if (key.equals(item.getKey())) {
                    if (item.getStatus() == 1) {
                        return 1;
                    }
                    return 0;
                }
            }
        }

        return -1;
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse result) {
        // Any other request code arriving on this callback is ignored, and no event is posted for
        // it.
        if (requestCode == 900) {

            List<AbTestBean> abTestBeanList = new ArrayList<>();
            ToggleState event = new ToggleState();

            // ab开关
            if (result.code == 200) {
                Type typeOfList = new TypeToken<List<AbTestBean>>() {
                }.getType();
                abTestBeanList = result.parse(typeOfList);
                cacheAbTests(abTestBeanList);
                event.enabled = true;
            } else {
                event.enabled = false;
            }

            EventBus.getDefault().post(event);
        }
    }

    private void cacheAbTests(List<AbTestBean> abTestBeanList) {
        AppCache.saveAbTestList(abTestBeanList);
    }
}
