/*
 * Loads the sign entry info. load() hands off to a SignEntryRequest built in the constructor,
 * whose results come back through an anonymous SignEntryCallback and are relayed to the
 * SignEntryListener given at construction.
 */
package com.netease.vopen.feature.signtask.request;

import com.netease.vopen.feature.signtask.bean.SignEntryInfo;

/**
 * 签到入口信息加载器
 *
 */

public class SignEntryPresenter {

    private SignEntryListener listener;

    private SignEntryRequest request;

    public SignEntryPresenter(SignEntryListener listener) {
        this.listener = listener;
        // The request is created once per presenter and keeps this callback, so repeated load()
        // calls reuse the same request object.
        this.request = new SignEntryRequest(new SignEntryCallback() {
            @Override
            public void onSignEntryLoaded(SignEntryInfo signEntryInfo) {
                // A null listener passed to the constructor is tolerated: requests still go out
                // but their results are dropped.
                if (SignEntryPresenter.this.listener != null) {
                    SignEntryPresenter.this.listener.onSignEntryLoaded(signEntryInfo);
                }
            }

            @Override
            public void onSignEntryFailed(int errCode, String errMsg) {
                if (SignEntryPresenter.this.listener != null) {
                    SignEntryPresenter.this.listener.onSignEntryFailed(errCode, errMsg);
                }
            }

        });
    }

    public void load() {
        request.load();
    }

    public interface SignEntryCallback {

        public void onSignEntryLoaded(SignEntryInfo signEntryInfo);

        public void onSignEntryFailed(int errCode, String errMsg);
    }
}
