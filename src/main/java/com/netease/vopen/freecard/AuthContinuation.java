package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.CTCCAuthBean;

class AuthContinuation implements a.f<CTCCAuthBean, Object> {
    final FreeCardAuthManager manager;

    AuthContinuation(FreeCardAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public Object then(a.h<CTCCAuthBean> task) throws Exception {
        if (manager.authCallback != null) {
            manager.authCallback.onCtccAuth(task.e());
        }
        return null;
    }
}
