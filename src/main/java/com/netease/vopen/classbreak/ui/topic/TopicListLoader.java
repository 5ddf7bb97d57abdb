/*
 * Fetches one page of topics and passes the outcome to observers. requestTopics builds the list
 * URL and sends it under request key 1001. networkCallBack turns the data of a 200 response into a
 * list of TopicBean, and postResult wraps the key and response in a Message2 and notifies every
 * registered observer. Failed responses are posted unparsed, so observers must check the response
 * code.
 */
package com.netease.vopen.classbreak.ui.topic;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class TopicListLoader extends Observable implements NetworkCallback {

    /**
     * 结果类型的定义
     */
    public static class Message2 {
        /**
         * code holds the request key (1001), not the HTTP status; payload holds the NetResponse.
         */
        public int code = 0;
        public Object payload = null;

        public Message2(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }
    }

    /**
     * 请求专题列表
     * @param cursor 游标
     */
    public void requestTopics(String cursor) {
        Map<String, String> params = new HashMap<String, String>();
        // The cursor is passed exactly as given, and the page size is fixed at 20 items.
        params.put("cursor", cursor);
        params.put("pagesize", String.valueOf(20));
        String url = StringUtils.appendParams(ApiUrls.TOPIC_LIST, params);
        // Key 1001 is the value networkCallBack switches on to route this response.
        NetworkManager.getInstance().request(this, 1001, null, url);
    }

    @Override
    public void onPreExecute(int key) {
    }

    @Override
    public void networkCallBack(int key, Bundle paras, NetResponse response) {
        switch (key) {
            case 1001:
                if (response.code == 200) {
                    // Replaces the raw data with the parsed list, so observers receive typed
                    // topics.
                    response.data = response.parseList(new TopicListLoaderTypeToken(this).getType());
                    postResult(key, response);
                } else {
                    // Non-200 responses still reach observers, with their data left as received.
                    postResult(key, response);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int key) {
    }

    /**
     * Observable pipeline
     * @param status
     * @param paras
     */
    public void postResult(int status, Object paras) {
        // setChanged must come first, or notifyObservers does nothing.
        setChanged();
        notifyObservers(new Message2(status, paras));
    }
}
