/*
 * Builds the form parameters for each account request, sends them through NetworkManager with
 * itself as the callback, and routes each answer to one AccountBindCallback method chosen by
 * request id. The third-party target travels with each request in a Bundle, so the answer handler
 * knows which platform a log-in or bind was for without keeping state between calls. Only the
 * third-party log-in writes anything locally: on success it hands the answer to
 * PhoneChangeManager.save and records whether the platform account has a phone bound. After
 * release(), pending requests are cancelled and any answer that still arrives is ignored.
 */
package com.netease.vopen.feature.login.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The account calls of the log-in screens: third-party log-in (WeChat 13, Weibo 3), binding a
 * third-party account or a phone to the signed-in user, changing the phone, and merging two
 * accounts after a bind found a conflict. Each answer goes to the AccountBindCallback.
 */
public class AccountMergeManager implements NetworkCallback {
    /**
     * networkCallBack switches on these request ids, so each must stay distinct.
     */
    private static final int REQ_THIRD_LOGIN = 1;
    private static final int REQ_BIND_THIRD = 2;
    private static final int REQ_BIND_PHONE = 3;
    private static final int REQ_CHANGE_PHONE = 4;
    private static final int REQ_MERGE = 5;

    private static final String KEY_TARGET = "target";
    /**
     * These must match the target numbers callers pass in, because networkCallBack compares the
     * echoed target with them to choose which bind-phone flag to store.
     */
    private static final int TARGET_WEIBO = 3;
    private static final int TARGET_WECHAT = 13;

    /**
     * Set to null by release(); networkCallBack checks it before every dispatch.
     */
    private AccountBindCallback callback;

    public AccountMergeManager(AccountBindCallback callback) {
        this.callback = callback;
    }

    public void thirdLogin(int target, String accessToken, String refreshToken, String openId, LoginUser user) {
        // A null unionId leaves the unionid parameter out entirely.
        thirdLoginWithUnionId(target, accessToken, refreshToken, openId, null, user);
    }

    public void thirdLoginWithUnionId(int target, String accessToken, String refreshToken, String openId,
                                      String unionId, LoginUser user) {
        Map<String, String> params = thirdParams(target, accessToken, refreshToken, openId, unionId);
        // Without a user, nickName and picUrl are not sent.
        if (user != null) {
            params.put("nickName", user.screenName);
            params.put("picUrl", user.userImg);
        }
        send(REQ_THIRD_LOGIN, target, ApiEndpoints.thirdPartyExchangeTokenUrl, params);
    }

    public void bindThirdParty(int target, String accessToken, String refreshToken, String openId) {
        bindThirdPartyWithUnionId(target, accessToken, refreshToken, openId, null);
    }

    public void bindThirdPartyWithUnionId(int target, String accessToken, String refreshToken, String openId,
                                          String unionId) {
        // Uses the same parameters as a third-party log-in but goes to the bind endpoint, and the
        // answer is parsed as a LoginMergeBean so a conflict can be shown.
        send(REQ_BIND_THIRD, target, ApiEndpoints.bindUrl, thirdParams(target, accessToken, refreshToken, openId, unionId));
    }

    public void bindPhone(String account, String phone, String mergeToken) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("mergeToken", mergeToken);
        // Target 0 is sent because phone calls are not tied to a platform.
        send(REQ_BIND_PHONE, 0, ApiEndpoints.bindPhoneUrl, params);
    }

    public void changePhone(String account, String phone, String mergeToken) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("mergeToken", mergeToken);
        send(REQ_CHANGE_PHONE, 0, ApiEndpoints.changePhoneUrl, params);
    }

    /**
     * Binds the phone of a one-tap log-in (URS app id and token) to the user holding moToken.
     */
    public void mergeAccount(String appId, String token, String moToken) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("token", token);
        params.put("mergeToken", moToken);
        // Sent as REQ_BIND_PHONE to the same endpoint as bindPhone, so the answer arrives at
        // onVopenPhoneBindSu or onVopenPhoneBindErr, not at the merge callbacks.
        send(REQ_BIND_PHONE, 0, ApiEndpoints.bindPhoneUrl, params);
    }

    /**
     * Keeps the account whose mergeRaw is sent; the other one is merged into it.
     */
    public void mergeAccount(String mergeRaw) {
        Map<String, String> params = new HashMap<>();
        params.put("mergeRaw", mergeRaw);
        // No body is read from this answer; only the response code decides between
        // onVopenMergeAccountSu and onVopenMergeAccountErr.
        send(REQ_MERGE, 0, ApiEndpoints.userMergeUrl, params);
    }

    public void release() {
        // With the callback nulled, networkCallBack ignores any answer that still arrives.
        callback = null;
        NetworkManager.getInstance().cancel(this);
    }

    private static Map<String, String> thirdParams(int target, String accessToken, String refreshToken, String openId,
                                                   String unionId) {
        Map<String, String> params = new HashMap<>();
        // The target is sent as a decimal string; for example, WeChat is sent as "13".
        params.put("target", String.valueOf(target));
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        // openid and unionid are added only when non-null, while the two token values are put even
        // when null.
        if (openId != null) {
            params.put("openid", openId);
        }
        if (unionId != null) {
            params.put("unionid", unionId);
        }
        return params;
    }

    private void send(int requestId, int target, String url, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // The target is the only state carried from request to answer; 0 means no platform.
        bundle.putInt(KEY_TARGET, target);
        NetworkManager.getInstance().request(this, requestId, bundle, url, params, null);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        if (callback == null) {
            return;
        }
        // A missing extra gives target 0, which matches neither platform, so no bind-phone flag is
        // written.
        int target = extra == null ? 0 : extra.getInt(KEY_TARGET);
        // Any code other than SUCCESS skips parsing, which leaves the bean null and sends
        // response.message to the error callback.
        boolean ok = response.code == NetResponse.SUCCESS;
        switch (requestId) {
            case REQ_THIRD_LOGIN: {
                PhoneUrsBean bean = ok ? response.parseData(PhoneUrsBean.class) : null;
                // A parsed answer with an empty username also counts as a failure.
                if (bean == null || TextUtils.isEmpty(bean.getUsername())) {
                    callback.onThirdChangeTokenErr(response.message);
                } else {
                    PhoneChangeManager.save(bean);
                    // Example: thirdLogin(13, …) comes back with target 13, so the WeChat flag is
                    // set from getBindPhone() and onThirdChangeTokenSu(13) follows; a target other
                    // than 13 or 3 stores no flag but still reports success.
                    if (target == TARGET_WECHAT) {
                        LoginUserInfo.setWechatBindPhone(bean.getBindPhone());
                    } else if (target == TARGET_WEIBO) {
                        LoginUserInfo.setWeiboBindPhone(bean.getBindPhone());
                    }
                    callback.onThirdChangeTokenSu(target);
                }
                break;
            }
            case REQ_BIND_THIRD: {
                LoginMergeBean bean = ok ? response.parseData(LoginMergeBean.class) : null;
                if (bean == null) {
                    callback.onAccountBindErr(response.message);
                } else {
                    callback.onAccountBindSu(target, bean);
                }
                break;
            }
            case REQ_BIND_PHONE: {
                LoginMergeBean bean = ok ? response.parseData(LoginMergeBean.class) : null;
                if (bean == null) {
                    callback.onVopenPhoneBindErr(response.message);
                } else {
                    callback.onVopenPhoneBindSu(response.message, bean);
                }
                break;
            }
            case REQ_CHANGE_PHONE: {
                LoginMergeBean bean = ok ? response.parseData(LoginMergeBean.class) : null;
                if (bean == null) {
                    callback.onChangePhoneErr(response.message);
                } else {
                    callback.onChangePhoneSu(response.message, bean);
                }
                break;
            }
            case REQ_MERGE:
                if (ok) {
                    callback.onVopenMergeAccountSu();
                } else {
                    callback.onVopenMergeAccountErr();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A cancelled request calls no AccountBindCallback method.
     */
    @Override
    public void onCancelled(int requestId) {
    }
}
