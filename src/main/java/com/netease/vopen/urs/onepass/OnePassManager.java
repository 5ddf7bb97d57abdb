/*
 * Wraps two one-pass SDK calls, number prefetch and log-in, and passes each result to the
 * OnePassCallback given at construction. Both calls use the same product name. release drops the
 * callback, but it does not stop a pending SDK call.
 */
package com.netease.vopen.urs.onepass;

import com.netease.urs.android.sfl.OnePassListener;
import com.netease.urs.android.sfl.OnePassSdkFactory;

/**
 * One-tap log-in with the SIM's number through the URS one-pass SDK (product "opencourse", set up
 * in UrsConfig.initUrs).
 */
public class OnePassManager {
    /**
     * Both SDK calls pass this name, so a change affects the prefetch and the log-in alike.
     */
    private static final String PRODUCT = "opencourse";

    private OnePassCallback callback;

    public OnePassManager(OnePassCallback callback) {
        this.callback = callback;
    }

    public void getMaskPhone() {
        OnePassSdkFactory.prefetchMobileNumber(PRODUCT, new OnePassListener() {
            @Override
            public void onSuccess(String mobile, String account, String token) {
                // The check covers a reply that arrives after release has cleared the callback.
                if (callback != null) {
                    // Only the masked number is passed on; the account and token of this reply are
                    // ignored.
                    callback.onGetMaskPhoneSuccess(mobile);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onGetMaskPhoneError(code, message);
                }
            }
        });
    }

    public void startLogin() {
        OnePassSdkFactory.onePass(PRODUCT, new OnePassListener() {
            @Override
            public void onSuccess(String mobile, String account, String token) {
                if (callback != null) {
                    // The SDK's account is passed as openId and its token as accessToken.
                    callback.onDoLoginSuccess(mobile, account, token);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onDoLoginError(code, message);
                }
            }
        });
    }

    public void release() {
        callback = null;
    }
}
