/*
 * Wraps the IM SDK's auth service for the live room. isLoginSDKIm registers a static online-status
 * observer the first time it runs; the observer posts LIVE_ROOM_YX_LOGIN_SUCCESS on the event bus
 * whenever the status turns LOGINED. It then logs in with the session's account and password and
 * tells the callback whether that worked. isLoginSDKImForHQ first trades for an IM account through
 * ApiClient when the session has none. releaseStatusCodeObserver unregisters the observer, so the
 * next log-in registers it again.
 */
package com.netease.mint.platform.nim.core;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

/**
 * The live room's IM log-in: whether the client is logged in, logging in with the platform's IM account
 * (the room hears LIVE_ROOM_YX_LOGIN_SUCCESS once the link is up) and logging out.
 */
public final class NIMUtil {
    /**
     * The registered status observer, or null when none is registered.
     */
    private static Observer<StatusCode> statusObserver;

    private NIMUtil() {
    }

    public static boolean isNIMClientLogin() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public static void loggerNIMStatus() {
        Logger.i("NIM status: " + NIMClient.getStatus());
    }

    public static void NIMLogout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** Logs in with the session's IM account; the callback hears whether it worked. */
    public static void isLoginSDKIm(final ResultCallback callback) {
        // The null check keeps repeated log-ins from stacking observers, each of which would post
        // its own success event.
        if (statusObserver == null) {
            statusObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    if (code == StatusCode.LOGINED) {
                        EventBus.getDefault().post(new EventMessage<>("", AppEventType.LIVE_ROOM_YX_LOGIN_SUCCESS));
                    }
                }
            };
            // true registers the observer; the same call with false, in releaseStatusCodeObserver,
            // unregisters it.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        }
        UserSession session = UserSession.getInstance();
        NIMClient.getService(AuthService.class).login(new LoginInfo(session.getAccount(), session.getPassword()))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo result) {
                        // The room's success event comes from the status observer, not from here;
                        // this only tells the callback true.
                        callback.callBack(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.i("NIM login failed: " + code);
                        // Only a reported failure posts LIVE_ROOM_YX_LOGIN_FAIL; an exception just
                        // tells the callback false.
                        EventBus.getDefault().post(new EventMessage<>("", AppEventType.LIVE_ROOM_YX_LOGIN_FAIL));
                        callback.callBack(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.callBack(false);
                    }
                });
    }

    public static void releaseStatusCodeObserver() {
        if (statusObserver != null) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
            statusObserver = null;
        }
    }

    /**
     * The answer game's log-in: without the platform's IM account the host's log-in (or, signed out, an
     * anonymous one) is first traded for it; tokenCallback hears that answer where it failed (null where none came), callback whether the IM
     * log-in worked.
     */
    public static void isLoginSDKImForHQ(final ResultCallback<Boolean> callback,
                                         final ResultCallback<AccessTokenBean> tokenCallback) {
        // A session that already holds an IM account skips the exchange.
        if (UserSession.getInstance().getAccount() != null) {
            isLoginSDKIm(callback);
            return;
        }
        boolean signedIn = LoginManager.isLogin();
        // Signed in, the host's account is sent with the token login type; signed out, no account
        // is sent and the type is anonymous. The token, app key and device id are sent either way.
        ApiClient.login(LoginManager.getToken(), signedIn ? LoginManager.getAccount() : null,
                (signedIn ? LoginManager.loginType.token : LoginManager.loginType.anon).getType(),
                LoginManager.getAppKey(), LoginManager.getDeviceId(), new ApiCallback<AccessTokenBean>() {
                    @Override
                    public void onSuccess(AccessTokenBean bean) {
                        // Only a successful answer is stored on the session before the IM log-in
                        // that uses it. An unsuccessful answer goes to tokenCallback, and callback
                        // then hears nothing.
                        if (bean.isSuccess()) {
                            UserSession.getInstance().setAccessToken(bean);
                            isLoginSDKIm(callback);
                        } else {
                            tokenCallback.callBack(bean);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int errCode) {
                        // A request failure gives tokenCallback null, and callback hears nothing.
                        tokenCallback.callBack(null);
                    }
                });
    }
}
