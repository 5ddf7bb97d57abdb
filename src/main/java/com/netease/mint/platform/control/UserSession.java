package com.netease.mint.platform.control;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.vopen.feature.login.account.LoginUserInfo;

/**
 * The signed-in user as the live room sees it: the host app's user, and the live platform's profile
 * of that user once its server answered.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private com.netease.mint.platform.data.bean.bussiness.LoginUserInfo loginUserInfo;
    /** The platform's access token, and the IM account and its token that came with it. */
    private String accessToken;
    private String account;
    private String password;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return LoginUserInfo.getUserId();
    }

    public String getNick() {
        return LoginUserInfo.getNick();
    }

    public String getAvatar() {
        return LoginUserInfo.getAvatar();
    }

    /** The live platform's profile of the user, as its server answered. */
    public void setLoginUserInfo(com.netease.mint.platform.data.bean.bussiness.LoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    /** The user's chat (IM) account, once the live platform's profile is known; null before. */
    public String getAccountId() {
        if (loginUserInfo == null || loginUserInfo.getUser() == null) {
            return null;
        }
        return loginUserInfo.getUser().getAccid();
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public String getToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    /** Takes the IM account of the signed-in platform user, where one is known. */
    public void refresh() {
        if (getAccountId() != null) {
            account = getAccountId();
        }
    }

    /** Keeps the platform's access token and IM account; null drops them (a log-out). */
    public void setAccessToken(AccessTokenBean bean) {
        accessToken = bean == null ? null : bean.getAccessToken();
        account = bean == null ? null : bean.getAccid();
        password = bean == null ? null : bean.getYxToken();
    }

    /**
     * Trades the host's log-in (token and account, or none for an anonymous viewer) for the platform's access
     * token; the callback hears the answer, whose code is 200 when it worked.
     */
    public void login(final String token, final String hostAccount, int loginType, String appKey, String deviceId,
                      final ResultCallback callback) {
        ApiClient.login(token, hostAccount, loginType, appKey, deviceId, new ApiCallback<AccessTokenBean>() {
            @Override
            public void onSuccess(AccessTokenBean bean) {
                if (bean.isSuccess()) {
                    setAccessToken(bean);
                    LoginManager.cachedAccount = hostAccount;
                    LoginManager.cachedToken = token;
                }
                callback.callBack(bean);
            }

            @Override
            public void onError(String msg, int code) {
                callback.callBack(new AccessTokenBean(null));
            }
        });
    }

    /** Which build of the SDK the platform is asked from: the host's channel. */
    public String getSdkTag() {
        return AppChannel.getChannelType().name();
    }

    /**
     * Trades the host's signed-in user (id, token and kind of log-in) for the platform's access token; the
     * callback hears the answer, whose code is 200 when it worked (and code 0 when no answer came).
     */
    public void requestAccessToken(final String userId, String token, int loginType, String nickname, String avatar,
                                   final ResultCallback<AccessTokenBean> callback) {
        login(token, LoginManager.getAccount(), loginType, LoginManager.getAppKey(), LoginManager.getDeviceId(),
                new ResultCallback<AccessTokenBean>() {
                    @Override
                    public void callBack(AccessTokenBean bean) {
                        if (bean.isSuccess()) {
                            LoginManager.cachedUserId = userId;
                        }
                        callback.callBack(bean);
                    }
                });
    }
}
