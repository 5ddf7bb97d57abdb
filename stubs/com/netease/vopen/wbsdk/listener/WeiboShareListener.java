// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is shared.
package com.netease.vopen.wbsdk.listener;

public interface WeiboShareListener {
    void onSuccess();

    void onCancel();

    void onFailure(String message);
}
