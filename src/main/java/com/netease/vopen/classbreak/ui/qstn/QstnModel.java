/*
 * Fetches pages of question lists and broadcasts results to observers as QstnEvent objects.
 * requestQstnList sends the query as HTTP params and also stores it in a Bundle that comes back in
 * networkCallBack. That callback posts event 101 with the raw response. When a first page of tab
 * 1, type 0 succeeds, CacheQstnTask also reparses it and saves it on a bolts background thread.
 * loadCachedList reads the saved list back and posts event 102 only when it is non-empty.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.CacheStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import bolts.Task;

public class QstnModel extends Observable implements NetworkCallback {

    public void requestQstnList(int tapType, int type, String cursor) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tapType", String.valueOf(tapType));
        paramsMap.put("contentType", String.valueOf(type));
        paramsMap.put("cursor", cursor);
        // The page size is fixed at 20 and the cursor is sent as given. An empty or null cursor
        // counts as the first page for caching.
        paramsMap.put("pagesize", String.valueOf(20));
        // The bundle carries the request arguments, so the callback can decide about caching
        // without keeping extra fields in the model.
        Bundle bundle = new Bundle();
        bundle.putInt("tapType", tapType);
        bundle.putInt("type", type);
        bundle.putString("cursor", cursor);
        String url = ApiUrls.QSTN_LIST_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 101, bundle, url, paramsMap, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle parameters, NetResponse data) {
        switch (requestCode) {
            case 101: {
                // Posted for every response whatever its code, before the cache check, and
                // observers receive the NetResponse itself.
                postEvent(101, data);
                if (data.code == 200 && parameters != null) {
                    final int tapType = parameters.getInt("tapType", -1);
                    final int type = parameters.getInt("type", -1);
                    final String cursor = parameters.getString("cursor");
                    // only the first page of the unfiltered first tab is cached
                    if (TextUtils.isEmpty(cursor) && tapType == 1 && type == 0) {
                        cacheQstnList(data);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    private void cacheQstnList(final NetResponse response) {
        Task.call(new CacheQstnTask(this, response), Task.BACKGROUND_EXECUTOR);
    }

    public void loadCachedList() {
        List<QstnBean> list = CacheStore.getClassbreakHotList();
        if (list != null && list.size() > 0) {
            postEvent(102, list);
        }
    }

    public void postEvent(int type, Object data) {
        // Required because java.util.Observable's notifyObservers does nothing unless the changed
        // flag is set.
        setChanged();
        notifyObservers(new QstnEvent(type, data));
    }

    public static class QstnEvent {
        public int type = 0;
        public Object data = null;

        public QstnEvent(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
