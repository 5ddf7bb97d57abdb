/*
 * Drives sign-in info loading and status submission. Each public call goes to a SigninRequest made
 * in the constructor, whose results return through an anonymous SigninCallback and are forwarded
 * one-to-one to the SigninListener.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

/**
 * 签到信息加载、提交状态接口 Presenter
 *
 */

public class SigninPresenter {

    private SigninListener callback;

    private SigninRequest request;

    public SigninPresenter(SigninListener callback) {
        this.callback = callback;

        // Every forwarder checks the listener for null, so a null listener leaves requests running
        // but discards their results.
        request = new SigninRequest(new SigninCallback() {
            @Override
            public void onSigninInfoLoaded(SigninInfoBean data) {
                if (SigninPresenter.this.callback != null) {
                    SigninPresenter.this.callback.onSigninInfoLoaded(data);
                }
            }

            @Override
            public void onSigninInfoFailed(int errCode, String errMsg) {
                if (SigninPresenter.this.callback != null) {
                    SigninPresenter.this.callback.onSigninInfoFailed(errCode, errMsg);
                }
            }

            @Override
            public void onStatusSubmitted(int newStatus) {
                if (SigninPresenter.this.callback != null) {
                    SigninPresenter.this.callback.onStatusSubmitted(newStatus);
                }
            }

            @Override
            public void onStatusSubmitFailed(int errCode, String errMsg) {
                if (SigninPresenter.this.callback != null) {
                    SigninPresenter.this.callback.onStatusSubmitFailed(errCode, errMsg);
                }
            }
        });
    }

    public void loadSigninInfo() {
        request.loadSigninInfo();
    }

    /**
     * 提交签到状态
     */
    public void submitStatus(int newStatus) {
        // On success the value reaches onStatusSubmitted unchanged, because SigninRequest echoes
        // it from its own Bundle rather than reading the reply.
        request.submitStatus(newStatus);
    }

    /**
     * Declares the same four methods as SigninListener in a different order; the request depends
     * on this type, not on the listener.
     */
    public interface SigninCallback {

        void onStatusSubmitted(int newStatus);

        void onSigninInfoFailed(int errCode, String errMsg);

        void onSigninInfoLoaded(SigninInfoBean data);

        void onStatusSubmitFailed(int errCode, String errMsg);
    }
}
