/*
 * Handles the userinfo reply. It decodes the body again as UTF-8 and builds a LoginUser on the
 * activity from nickname and headimgurl. It calls finishLogin(true) only when that parse succeeds;
 * every failure path finishes with login_err_data and no analytics event.
 */
package com.netease.vopen.wxapi;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.http.HttpClient2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatUserInfoCallback implements HttpClient2.Listener<String> {

    final WXEntryActivity activity;

    WeChatUserInfoCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        String res;
        try {
            // Round-trips the text through ISO-8859-1 bytes: if the body was decoded as Latin-1,
            // this gives back the UTF-8 text, such as a Chinese nickname.
            res = new String(response.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            activity.finishLogin(false, activity.getString(R.string.login_err_data));
            return;
        }
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject json = new JSONObject(res);
                activity.loginUser = new LoginUser();
                // optString gives "" for missing fields, so a reply that lacks nickname or
                // headimgurl still counts as a success.
                activity.loginUser.screenName = json.optString("nickname");
                activity.loginUser.userImg = json.optString("headimgurl");
            } catch (JSONException e) {
                e.printStackTrace();
                activity.finishLogin(false, activity.getString(R.string.login_err_data));
                return;
            }
        } else {
            activity.finishLogin(false, activity.getString(R.string.login_err_data));
            return;
        }
        activity.finishLogin(true, null);
    }
}
