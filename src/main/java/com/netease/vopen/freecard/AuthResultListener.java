/*
 * Adapts the auth manager's result callback to FreeCardDataManager.onAuthResult, which runs on the
 * UI thread because AuthContinuation is scheduled there.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.CTCCAuthBean;

class AuthResultListener implements FreeCardAuthManager.CtccAuthCallback {

    final FreeCardDataManager manager;

    AuthResultListener(FreeCardDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCtccAuth(CTCCAuthBean bean) {
        manager.onAuthResult(bean);
    }
}
