/*
 * Ends the WeChat login as failed with the request_error message when the userinfo request fails,
 * after the token step has already filled the activity's token fields.
 */
package com.netease.vopen.wxapi;

import com.netease.vopen.R;
import com.netease.vopen.http.HttpClient2;
import com.netease.vopen.http.RequestError2;

class WeChatUserInfoErrorCallback implements HttpClient2.ErrorListener {

    final WXEntryActivity act;

    WeChatUserInfoErrorCallback(WXEntryActivity activity) {
        act = activity;
    }

    @Override
    public void onError(RequestError2 error) {
        act.finishLogin(false, act.getString(R.string.request_error));
    }
}
