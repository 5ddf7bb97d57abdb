/*
 * Runs on the UI thread after AuthCallable and hands its result, which may be null, to the
 * callback that requestCtccAuth stored.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.CTCCAuthBean;

class AuthContinuation implements bolts.Continuation<CTCCAuthBean, Object> {
    final FreeCardAuthManager manager;

    AuthContinuation(FreeCardAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public Object then(bolts.Task<CTCCAuthBean> task) throws Exception {
        // The callback field is read only now, so the most recent requestCtccAuth caller receives
        // the result.
        if (manager.authCallback != null) {
            manager.authCallback.onCtccAuth(task.getResult());
        }
        return null;
    }
}
