/*
 * Each StatItem's toJson goes into one array, sent as the UTF-8 POST body to AdUrl.getUrl(2). No
 * params are set, so the body is used as is. The key passes through to the result unchanged.
 */
package com.netease.ad.net;

import com.netease.ad.core.AdCounter;
import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.MessageResult;
import com.netease.ad.util.AdUrl;
import com.netease.ad.util.CommonUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a batch of event counts as a JSON array. The result is a MessageResult carrying the key
 * the batch was sent under; status 0 when the server answers {"result":0}.
 */
public class StatisticsRequest extends AdRequester {
    private final String key;
    private final AdCounter.StatItem[] items;

    public StatisticsRequest(String key, AdCounter.StatItem[] items) {
        this.key = key;
        this.items = items;
    }

    public void send(ResultListener listener) {
        start(listener);
    }

    @Override
    HttpRequest createRequest() {
        JSONArray arr = new JSONArray();
        // A null items array and null entries are skipped, so an empty batch still posts "[]".
        if (items != null) {
            for (AdCounter.StatItem item : items) {
                if (item != null) {
                    arr.put(item.toJson());
                }
            }
        }
        HttpRequest req = new HttpRequest();
        req.setUrl(AdUrl.getUrl(2));
        req.setPost(true);
        try {
            req.setBody(arr.toString().getBytes("utf-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            req.setBody(arr.toString().getBytes());
        }
        return req;
    }

    @Override
    BaseResult parseResponse(InputStream input) {
        MessageResult result = new MessageResult(key);
        byte[] bytes = CommonUtil.readStream(input);
        try {
            String str = bytes == null ? "" : new String(bytes, "utf-8");
            // Only a JSON object whose "result" is 0 succeeds. An empty body, a missing field or
            // any other value gives -3, e.g. {"result":1}. A body that is not JSON throws into the
            // catch, which also keeps the exception.
            if (!CommonUtil.isEmpty(str) && new JSONObject(str).optInt("result", -1) == 0) {
                result.status = 0;
            } else {
                result.status = -3;
            }
        } catch (Exception e) {
            result.status = -3;
            result.setException(e);
        }
        return result;
    }
}
