/*
 * Requests pages of questions from classBreakListUrl and hands results to Observers as
 * ResultMessage objects. A network result carries the raw NetResponse with type 101, and a cached
 * result carries a List<QstnBean> with type 102. The request parameters are copied into the extras
 * Bundle, so the callback can tell which page and tab a response belongs to. Only a successful
 * response for tapType 1, contentType 0 with no cursor is parsed on a background thread and saved
 * to AppCache. loadCachedQstns reads that saved list and publishes it straight away on the calling
 * thread.
 */
package com.netease.vopen.feature.classbreak.ui.qstn;

import bolts.Task;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

public class QstnLoader extends Observable implements NetworkCallback {

    /**
     * type holds the task constant; data is a NetResponse for 101 and a List<QstnBean> for 102.
     */
    public static class ResultMessage {
        public int type = 0;
        public Object data = null;

        public ResultMessage(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }


    /**
     * 通知事件
     **/
    private final static int TASK_LOAD_LIST = 101;
    /**
     * This tags messages whose data comes from AppCache rather than from the network.
     */
    private final static int TASK_LOAD_LIST_C = 102;

    public void fetchQstns(int tapType, int type, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("tapType", String.valueOf(tapType));
        params.put("contentType", String.valueOf(type));
        params.put("cursor", cursor);
        // The page size is fixed at 20. The cursor is sent exactly as given, and the callback
        // caches only responses whose cursor is null or empty.
        params.put("pagesize", String.valueOf(20));
        // The callback receives only this Bundle, so the values it needs in order to decide on
        // caching are copied here.
        Bundle extras = new Bundle();
        extras.putInt("tapType", tapType);
        extras.putInt("type", type);
        extras.putString("cursor", cursor);
        String url = ApiEndpoints.classBreakListUrl;
        NetworkManager.getInstance().startRequest(this, TASK_LOAD_LIST, extras, url, params, null);
    }

    @Override
    public void onPreExecute(int type) {

    }

    @Override
    public void networkCallBack(int type, Bundle extras, NetResponse response) {
        if (type == TASK_LOAD_LIST) {
            // This is published before any check, so observers also receive null or non-200
            // responses and must check them themselves.
            publish(new ResultMessage(TASK_LOAD_LIST, response));
            if (response != null && response.code == 200 && extras != null) {
                int tapType = extras.getInt("tapType", -1);
                int qstType = extras.getInt("type", -1);
                String cursor = extras.getString("cursor");
                // Example: tapType 1, type 0 and a null cursor gets cached, but the same request
                // with a non-empty cursor or tapType 2 does not.
                if (TextUtils.isEmpty(cursor) && tapType == 1 && qstType == 0) {
                    cacheQstns(response);
                }
            }
        }
    }

    @Override
    public void onCancelled(int type) {

    }

    private void cacheQstns(final NetResponse response) {
        // Parsing and saving run on the Bolts background executor, and the returned Task is not
        // kept.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Type type = new TypeToken<List<QstnBean>>() {
                }.getType();
                List<QstnBean> qstns = response.parseData(type);
                // A null or empty parse result leaves any previously saved list in place.
                if (qstns != null && qstns.size() > 0) {
                    AppCache.saveClassBreakHotList(qstns);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    public void loadCachedQstns() {
        List<QstnBean> qstns = AppCache.getClassBreakHotList();
        if (qstns != null && qstns.size() > 0) {
            // When the cache is empty, nothing is published, so observers get no message at all.
            publish(new ResultMessage(TASK_LOAD_LIST_C, qstns));
        }
    }

    public void publish(Object data) {
        // java.util.Observable skips notifyObservers unless setChanged was called first, and it
        // clears the flag after notifying.
        this.setChanged();
        this.notifyObservers(data);
    }

}
