package com.netease.newad.request2;

import com.netease.newad.listener.IAdResponseListener;

import org.json.JSONObject;

/**
 * The ad request run on the calling thread: the answer is delivered before start returns, so a
 * synchronous load has its result at hand.
 */
public class SspAdRequest extends AdFetchTask {

    public SspAdRequest(String category, String location, String province, String city, JSONObject extParam, JSONObject extInfo) {
        super(category, location, province, city, extParam, extInfo);
    }

    @Override
    public void start(IAdResponseListener listener) {
        this.listener = listener;
        deliverResult(requestAd());
    }
}
