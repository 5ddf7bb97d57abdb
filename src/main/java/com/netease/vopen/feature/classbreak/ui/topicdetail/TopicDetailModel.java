/*
 * Fetches a topic's detail and pages of its content over the network and republishes each reply to
 * Observers as a Result. Request code 101 marks the detail call and 102 the content call;
 * networkCallBack uses that code to choose its handling, and observers receive the same code in
 * Result.type.
 */
package com.netease.vopen.feature.classbreak.ui.topicdetail;

import android.os.Bundle;

import com.netease.vopen.feature.classbreak.beans.TopicDetailBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class TopicDetailModel extends Observable implements NetworkCallback {

    /**
     * Appends the topic id to the detail URL as a query parameter and sends it with request code
     * 101.
     */
    public void loadTopicDetail(int topicId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", String.valueOf(topicId));

        String url = StringUtils.appendParams(ApiUrls.TOPIC_DETAIL, params);
        NetworkManager.getInstance().request(this, 101, null, url);
    }

    /**
     * 加载话题内容分页，每页20条
     *
     * @param tapType    标签类型
     * @param type       内容类型
     * @param idx        请求的id
     * @param cursor     分页游标
     */
    public void loadTopicContent(int tapType, int type, int idx, String cursor) {

        // Page size is fixed at 20; the cursor is passed as given, so the caller tracks the paging
        // position.
        Map<String, String> params0 = new HashMap<String, String>();
        params0.put("tapType", String.valueOf(tapType));
        params0.put("type", String.valueOf(type));
        params0.put("cursor", cursor);
        params0.put("pagesize", String.valueOf(20));
        params0.put("id", String.valueOf(idx));

        String url = ApiUrls.TOPIC_CONTENT;

        // Unlike the detail call, the parameters go to the request as a map rather than into the
        // URL.
        NetworkManager.getInstance().request(this, 102, null, url,
                params0, null);
    }

    @Override
    public void onPreExecute(int what) {
    }

    @Override
    public void networkCallBack(int what, Bundle args, NetResponse response) {
        switch (what) {
            case 101:  //话题详情
                // Only a 200 reply is parsed into a TopicDetailBean, which replaces response.data;
                // any other code forwards the response unchanged.
                if (response.code == 200) {
                    TopicDetailBean detail = response.parseData(TopicDetailBean.class);
                    response.data = detail;
                    notifyResult(101, response);
                } else {
                    notifyResult(101, response);
                }
                break;
            case 102: //请求话题分页
                // Content pages are forwarded without parsing; the observer reads the response
                // itself.
                notifyResult(102, response);
                break;

        }
    }

    @Override
    public void onCancelled(int what) {

    }

    /**
     * Pairs the request code with its payload so observers can tell the two kinds of reply apart.
     */
    public static class Result {

        public int type = 0;
        public Object data = null;

        public Result(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public void notifyResult(int type, Object data) {
        // setChanged must come first; without it Observable's notifyObservers tells no one.
        setChanged();
        notifyObservers(new Result(type, data));
    }
}
