// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk.listener;

import com.netease.vopen.wbsdk.bean.WbAccessToken;

public interface WeiboAuthListener {
    void onComplete(WbAccessToken token);

    void onCancel();

    void onError(String errorCode, String errorMessage);
}
