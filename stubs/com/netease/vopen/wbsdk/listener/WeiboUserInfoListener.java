// Stand-in for the app's Weibo SDK wrapper (the Weibo open SDK is not served by Maven Central): no Weibo client, so nothing is authorised.
package com.netease.vopen.wbsdk.listener;

import com.netease.vopen.beans.LoginUser;

public interface WeiboUserInfoListener {
    void onSuccess(LoginUser user);

    void onFailure();
}
