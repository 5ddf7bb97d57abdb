/*
 * Ends the WeChat login as failed with the request_error message when the token request itself
 * fails; unlike the parse failures in WeChatTokenCallback, it sends no analytics event.
 */
package com.netease.vopen.wxapi;

import com.netease.vopen.R;
import com.netease.vopen.http.HttpClient2;
import com.netease.vopen.http.RequestError2;

class WeChatTokenErrorCallback implements HttpClient2.ErrorListener {

    final WXEntryActivity activity;

    WeChatTokenErrorCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RequestError2 error) {
        activity.finishLogin(false, activity.getString(R.string.request_error));
    }
}
