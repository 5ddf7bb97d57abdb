// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk.request;

import android.content.Context;

import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.netease.vopen.wbsdk.listener.WeiboUserInfoListener;

public class WeiboUserInfoRequest {
    private final WbAccessToken token;

    public WeiboUserInfoRequest(Context context, String appKey, WbAccessToken token) {
        this.token = token;
    }

    /**
     * The Weibo user API is out of reach, so the profile can't be read.
     */
    public void request(WeiboUserInfoListener listener) {
        listener.onFailure();
    }
}
