/*
 * Sends the login-related network calls and turns their responses into stored session data and
 * LoginCallback events. Every request passes this object to NetworkManager with an id (1 app info,
 * 2 password login, 3 third-party login, 4 bind, 5 account type), and networkCallBack branches on
 * that id. Password and third-party login need an app id and key from LoginConfig; if either is
 * empty they request app info instead, and saveIdAndKey stores the pair. Successful logins write
 * user fields and an encrypted token into LoginConfig before the callback is told.
 */
package com.netease.vopen.login.remote;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.vopen.R;
import com.netease.vopen.app.BaseApplication;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.beans.URSLoginBean;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.login.presenter.LoginPresenter.LoginCallback;
import com.netease.vopen.util.crypto.AesUtils;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.system.DeviceUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements NetworkCallback {

    private LoginCallback callback = null;

    public LoginRequest(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
        // A 200 code counts as success; response.data is then turned into a string, so it must be
        // non-null for ids 1 to 3.
        if (response.code == 200) {
            if (id == 1) { //登录接口appinfo
                saveIdAndKey(response.data.toString());
            } else if (id == 2) { //登录接口login
                saveLoginResult(bundle, response.data.toString());
            } else if (id == 3) { //登录接口login
                saveLoginResult(bundle, response.data.toString());
            } else if (id == 4) { //绑定账号
                // Bind and account-type requests put the target in their bundle; -1 stands for a
                // missing bundle or key.
                int type = (bundle != null) ? bundle.getInt("target", -1) : -1;
                callback.onBindSucceeded(type);
            } else if (id == 5) { //查询账号类型
                int type = (bundle != null) ? bundle.getInt("target", -1) : -1;
                callback.onAccountTypeSucceeded(type);
            }
        } else {
            // Failures of ids 2 to 5 report the server message, or the network_error string when
            // that message is empty.
            if (id == 2 || id == 3) { //登录接口login
                String msg = response.message;
                if (StringUtils.isEmpty(msg)) {
                    msg = VopenApp.appContext.getString(R.string.network_error);
                }
                callback.onLoginFailed(msg);
            } else if (id == 4) { //绑定账号
                String msg = response.message;
                if (StringUtils.isEmpty(msg)) {
                    msg = VopenApp.appContext.getString(R.string.network_error);
                }
                callback.onBindFailed(msg);
            } else if (id == 5) { //查询账号类型
                String msg = response.message;
                if (StringUtils.isEmpty(msg)) {
                    msg = VopenApp.appContext.getString(R.string.network_error);
                }
                callback.onAccountTypeFailed(msg);
            } else {
                // App info (id 1) and any other id end here: the view still gets onAppInfoUpdated,
                // as on success, and a network error toast is shown.
                callback.onAppInfoUpdated();
                ToastUtils.showShortToastRes(R.string.network_error);
            }
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    /**
     * 发送登录接口appinfo请求
     */
    public void requestAppInfo() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("product", LoginConfig.getProduct()));
        params.add(new BasicNameValuePair("pdtVersion", DeviceUtil.getAppVersionName(VopenApp.appContext)));
        params.add(new BasicNameValuePair("mac", DeviceUtil.getWifiMacAddress()));
        params.add(new BasicNameValuePair("deviceType", DeviceUtil.getDeviceModel()));
        params.add(new BasicNameValuePair("systemName", DeviceUtil.getOsRelease()));
        params.add(new BasicNameValuePair("systemVersion", DeviceUtil.getSdkVersion()));
        params.add(new BasicNameValuePair("resolution", DeviceUtil.getScreenResolution(VopenApp.appContext)));
        params.add(new BasicNameValuePair("uniqueID", DeviceUtil.getDeviceIdentifier(VopenApp.appContext)));
        // Parameters are URL-encoded as UTF-8 into the query string; the response comes back to
        // networkCallBack with id 1 and no bundle.
        StringBuilder urlStringBuilder = new StringBuilder(ApiUrls.APP_INFO_URL).append("?").append(URLEncodedUtils.format(params, "UTF-8"));

        NetworkManager.getInstance().request(this, 1, null, urlStringBuilder.toString());
    }

    public void loginByPassword(String name, String password) {
        // Without a stored id and key the login is not sent: only app info is requested and the
        // view receives onAppInfoUpdated, so the caller has to call again to log in.
        if (TextUtils.isEmpty(LoginConfig.getId()) || TextUtils.isEmpty(LoginConfig.getKey())) {
            requestAppInfo();
        } else {
            StringBuilder paramsBuilder = new StringBuilder();

            // The name is appended as given, and the password is sent as its MD5 hash.
            paramsBuilder.append("username=").append(name);

            paramsBuilder.append("&password=").append(HashUtils.md5(password));

            paramsBuilder.append("&uniqueID=").append(DeviceUtil.getDeviceIdentifier(BaseApplication.getInstance()));
            paramsBuilder.append("&needmainaccount=1");

            Map<String, String> headers = new HashMap<>();
            headers.put("id", LoginConfig.getId());
            // The whole parameter string is AES-encrypted into the params header beside the id and
            // key; no bundle is passed, so saveLoginResult reports target -1.
            headers.put("params", AesUtils.encrypt(BaseApplication.getInstance(), paramsBuilder.toString()));
            headers.put("key", LoginConfig.getKey());

            NetworkManager.getInstance().requestWithParamsAndHeaders(this, 2, null, ApiUrls.LOGIN_URL, headers, null);
        }
    }

    public void loginThirdParty(int target, String accessToken, String refreshToken, String uid, LoginUser user) {
        if (TextUtils.isEmpty(LoginConfig.getId()) || TextUtils.isEmpty(LoginConfig.getKey())) {
            requestAppInfo();
        } else {
            StringBuilder paramsBuilder = new StringBuilder();
            paramsBuilder.append("target=").append(target);
            paramsBuilder.append("&access_token=").append(accessToken);
            paramsBuilder.append("&refresh_token=").append(refreshToken);
            // Target 13 adds openid, and only when uid is non-empty; other targets send just the
            // two tokens.
            if (target == 13) {
                if (!TextUtils.isEmpty(uid)) {
                    paramsBuilder.append("&openid=").append(uid);
                }
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("id", LoginConfig.getId());

            headers.put("params", AesUtils.encryptParams(paramsBuilder.toString()));

            headers.put("key", LoginConfig.getKey());
            // user must be non-null, since its screen name and image URL are read here.
            headers.put("nickName", user.screenName);
            headers.put("picUrl", user.userImg);

            // The bundle carries target through to saveLoginResult, which passes it to
            // onLoginSucceeded.
            Bundle bundle = new Bundle();
            bundle.putInt("target", target);
            NetworkManager.getInstance().requestWithParamsAndHeaders(this, 3, bundle, ApiUrls.THIRD_PARTY_LOGIN_URL, headers, null);
        }
    }

    private void saveLoginResult(Bundle bundle, String result) {
        // Password login has a null bundle, giving type -1.
        int type = (bundle == null) ? -1 : bundle.getInt("target", -1);
        Gson gson = new Gson();
        URSLoginBean bean = gson.fromJson(result, URSLoginBean.class);
        LoginConfig.setUserId(bean.username);
        LoginConfig.setUserNick(bean.nickName);
        LoginConfig.setPicUrl(bean.picUrl);
        LoginConfig.setMobileToken(bean.mobToken);
        LoginConfig.setUrsToken(bean.ursToken);
        // A null or -1 gender leaves the stored sex as it was; gender 1 is stored as the string
        // "1".
        if (!(bean.gender == null || bean.gender == -1)) {
            LoginConfig.setUserSex("" + bean.gender.intValue());
        }
        LoginConfig.setUserAge(bean.age);

        // The token is signed and stored before onLoginSucceeded, so the view sees every field
        // already saved.
        String tokenEncrypt = buildTokenSign(bean.ursToken);
        LoginConfig.setEncryptUrsToken(tokenEncrypt);

        callback.onLoginSucceeded(type);
    }

    private String buildTokenSign(String token) {
        StringBuilder tokenSignBuilder = new StringBuilder();
        tokenSignBuilder.append("token=").append(token);
        // userip is always empty, so for token abc the encrypted text is
        // token=abc&userip=&encryptResult=0.
        String userIp = "";
        tokenSignBuilder.append("&userip=").append(userIp);
        tokenSignBuilder.append("&encryptResult=").append("0");

        return AesUtils.encrypt(BaseApplication.getInstance(), tokenSignBuilder.toString());
    }

    private void saveIdAndKey(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optString yields an empty string for a missing field, which the id and key checks in
            // the login methods treat as not set.
            String id = json.optString("id");
            String key = json.optString("key");
            LoginConfig.setId(id);
            LoginConfig.setKey(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onAppInfoUpdated();
    }

    /**
     * 绑定第三方账号
     */
    public void bindAccount(int target, String accessToken, String refreshToken, String uid) {
        // Builds the same parameters as loginThirdParty but does not check the id and key first;
        // the result arrives as id 4.
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("target=").append(target);
        paramsBuilder.append("&access_token=").append(accessToken);
        paramsBuilder.append("&refresh_token=").append(refreshToken);
        if (target == 13) {
            if (!TextUtils.isEmpty(uid)) {
                paramsBuilder.append("&openid=").append(uid);
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("id", LoginConfig.getId());

        headers.put("params", AesUtils.encryptParams(paramsBuilder.toString()));

        headers.put("key", LoginConfig.getKey());

        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 4, bundle, ApiUrls.BIND_ACCOUNT_URL, headers, null);
    }

    /**
     * 按账号类型查询第三方账号绑定信息
     */
    public void fetchOauthInfo(int type) {
        Map<String, String> headers = new HashMap<>();
        headers.put("accountType", "" + type);

        Bundle bundle = new Bundle();
        // Account type 1 maps to target 13 and any other type to 3; for example, type 2 reports
        // target 3 to onAccountTypeSucceeded.
        bundle.putInt("target", type == 1 ? 13 : 3);

        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 5, bundle, ApiUrls.ACCOUNT_TYPE_URL, headers, null);
    }
}
