/*
 * Handles the token-exchange reply for WXEntryActivity. It parses the JSON into the activity's
 * token fields and, when an access token came back, queues the userinfo request under the same
 * tag, so onDestroy can cancel it. An empty body, bad JSON or a missing token ends the login as
 * failed with login_err_data and a login_wechat_f event.
 */
package com.netease.vopen.wxapi;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.http.HttpClient2;
import com.netease.vopen.net.http.RequestManager;
import com.netease.vopen.analytics2.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatTokenCallback implements HttpClient2.Listener<String> {

    final WXEntryActivity activity;

    WeChatTokenCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // optString returns "" for an absent key, so missing fields become empty strings,
                // not null.
                activity.accessToken = json.optString("access_token");
                activity.openId = json.optString("openid");
                activity.refreshToken = json.optString("refresh_token");
                activity.scope = json.optString("scope");
                // Throwing here reuses the catch block, so a reply without access_token fails the
                // same way as JSON that cannot be parsed.
                if (TextUtils.isEmpty(activity.accessToken)) {
                    throw new JSONException("access_token missing");
                }

                RequestManager.getInstance().addRequest(activity.buildUserInfoRequest(), "WXEntryActivity");
            } catch (JSONException e) {
                e.printStackTrace();
                activity.finishLogin(false, activity.getString(R.string.login_err_data));
                AnalyticsHelper.trackEvent(VopenApp.appContext, "login_wechat_f", null);
            }
        } else {
            activity.finishLogin(false, activity.getString(R.string.login_err_data));
            AnalyticsHelper.trackEvent(VopenApp.appContext, "login_wechat_f", null);
        }
    }

}
