/*
 * Both log-in paths build a form and post it through exchange to the same endpoint under one
 * request id, so networkCallBack handles either answer the same way. The loading dialog is shown
 * before the request and stopped when the answer arrives. A success whose PhoneUrsBean has a
 * username is written through save into LoginUserInfo and NetworkManager, then reported to the
 * callback; anything else becomes an error carrying the server message.
 */
package com.netease.vopen.feature.login.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.callback.PhoneChangeCallback;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchanges a URS log-in (SMS code or one-tap token) for the app's own user and token at
 * ursExchange, and keeps the answer in LoginUserInfo before telling the callback.
 */
public class PhoneChangeManager implements NetworkCallback {
    private static final int REQ_EXCHANGE = 1;

    private PhoneChangeCallback callback;

    public PhoneChangeManager(PhoneChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * After an SMS log-in: account and phone are the ones URS verified.
     */
    public void requestChangeToken(String account, String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("type", type);
        exchange(params);
    }

    /**
     * After a one-tap log-in: the URS app id and token stand for the user.
     */
    public void loginWithToken(String appId, String token, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("token", token);
        params.put("extra", extra);
        exchange(params);
    }

    /**
     * Shared by requestChangeToken and loginWithToken; the callback check lets a manager without a
     * callback still send the request.
     */
    private void exchange(Map<String, String> params) {
        if (callback != null) {
            callback.showDialogLoading(VopenApplicationLike.context().getString(R.string.login_ing));
        }
        NetworkManager.getInstance().request(this, REQ_EXCHANGE, null, ApiEndpoints.ursExchangeUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        if (callback == null) {
            return;
        }
        callback.stopDialogLoading();
        // Data is parsed only on a success code; a success with a missing or empty username still
        // counts as an error below, and its message is whatever the response carried.
        PhoneUrsBean bean = response.code == NetResponse.SUCCESS ? response.parseData(PhoneUrsBean.class) : null;
        if (bean == null || TextUtils.isEmpty(bean.getUsername())) {
            callback.onVopenPhoneChangeTokenErr(response.message);
            return;
        }
        // Saved before the callback runs, so the callback already finds the new user in
        // LoginUserInfo.
        save(bean);
        callback.onVopenPhoneChangeTokenSu(response.code, bean);
    }

    @Override
    public void onCancelled(int requestId) {
    }

    /**
     * Static and package-visible, so it needs no manager instance; besides LoginUserInfo it also
     * sets the user id and mob token on NetworkManager.
     */
    static void save(PhoneUrsBean bean) {
        LoginUserInfo.setUserId(bean.getUsername());
        LoginUserInfo.setUrsId(bean.getSsn());
        LoginUserInfo.setUrsToken(bean.getUrsToken());
        LoginUserInfo.setMoToken(bean.getMobToken());
        LoginUserInfo.setNick(bean.getNickName());
        LoginUserInfo.setAvatar(bean.getPicUrl());
        UserExtInfo ext = new UserExtInfo();
        ext.userId = bean.getUsername();
        ext.name = bean.getNickName();
        ext.avatar = bean.getPicUrl();
        LoginUserInfo.setExtInfo(ext);
        NetworkManager.getInstance().setUserId(bean.getUsername());
        NetworkManager.getInstance().setMoToken(bean.getMobToken());
    }
}
