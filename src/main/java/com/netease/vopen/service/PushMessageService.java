/*
 * Keeps push registration in line with the user's login state. Each start command requests an
 * account bind from the server when the user is logged in, and otherwise registers the push
 * service through PushServiceHelper. Between onCreate and onDestroy the service is a LoginManager
 * listener: a login also requests the bind and a logout unbinds account push. A 200 reply to
 * request id 1 is parsed into BindAccountInfo and passed to PushServiceHelper.bindAccountPush.
 */
package com.netease.vopen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BindAccountInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.push.PushServiceHelper;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;

public class PushMessageService extends Service implements LoginListener, NetworkCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (VopenApp.isLoggedIn()) {
            requestPushRegistration();
        } else {
            PushServiceHelper.registerPushService(VopenApp.appContext);
        }
        // Whatever the login state, the result is the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /********************* LoginListener **************************/

    @Override
    public void login(String userName, String nickName, int loginPlatform, Bundle extras) {
        requestPushRegistration();
    }

    @Override
    public void logout() {
        PushServiceHelper.unbindAccountPush(VopenApp.appContext);
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle extras, NetResponse response) {
        switch (response.code) {
            case 200:
                // 1 is the request id passed by requestPushRegistration; other ids are ignored.
                if (what == 1) {
                    BindAccountInfo model = response.parseData(BindAccountInfo.class);
                    PushServiceHelper.bindAccountPush(VopenApp.appContext, model);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    private void requestPushRegistration() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The logged-in user's email is sent encoded as "ursid".
        params.put("ursid", StringUtils.encode(VopenApp.getUserEmail()));
        // This service is the callback and 1 the request id, which networkCallBack uses to
        // recognise the reply.
        NetworkManager.getInstance().get(this, 1, null, ApiUrls.PUSH_BIND_URL, params, null);
    }
}
