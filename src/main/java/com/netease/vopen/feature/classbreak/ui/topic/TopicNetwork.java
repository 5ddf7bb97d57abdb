/*
 * Fetches one page of topics from the topic list endpoint and hands the outcome to its Observers
 * as a Result tagged 1001. requestTopics builds the URL from the cursor and a fixed page size of
 * 20, then passes this object as the network callback. networkCallBack parses the body only on
 * code 200. It notifies observers in both cases, so they must check the response code themselves.
 */
package com.netease.vopen.feature.classbreak.ui.topic;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class TopicNetwork extends Observable implements NetworkCallback {

    public void requestTopics(String cursor) {
        Map<String, String> params = new HashMap<>();
        // The cursor goes in as given, and HashMap also accepts null.
        params.put("cursor", cursor);
        params.put("pagesize", String.valueOf(20));
        String url = TextUtil.buildParamString(ApiEndpoints.classBreakTopicListUrl, params);

        NetworkManager.getInstance().request(this, 1001, null, url);
    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        switch (what) {
            case 1001:
                // On success the raw data is replaced by the parsed List<TopicBean>, and on
                // failure the response is passed on unchanged.
                if (response.code == 200) {
                    response.data = response.parseData(new TypeToken<List<TopicBean>>(){}.getType());
                    notifyResult(1001, response);
                } else {
                    notifyResult(1001, response);
                }
                break;
        }
    }

    public void notifyResult(int what, Object data) {
        // Without setChanged, Observable.notifyObservers would return without calling any
        // observer.
        setChanged();
        notifyObservers(new Result(what, data));
    }

    @Override
    public void onCancelled(int what) {}

    @Override
    public void onPreExecute(int what) {}

    /**
     * Pairs the request code with its payload, so one observer can tell several requests apart.
     */
    public static class Result{
        public int what = 0;
        public Object data = null;
        public Result(int what, Object data) {
            this.what = what;
            this.data = data;
        }
    }
}
