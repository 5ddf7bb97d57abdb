/*
 * Writes an authentication outcome into the CTCCAuthBean that getNetCtccAuthBean then caches.
 * Success stores code 1; failure stores the reported code parsed as an integer.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.CTCCAuthBean;
import com.netease.vopen.crash.Logger;

class AuthenticationCallback implements com.netease.a.a.a_2 {

    final FreeCardAuthManager manager;
    final CTCCAuthBean bean;

    AuthenticationCallback(FreeCardAuthManager manager, CTCCAuthBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public void a() {
        Logger.debug("FreeCardAuthManager", "authenticSuccess");
        bean.setCode(1);
    }

    @Override
    public void a(String code, String message) {
        Logger.debug("FreeCardAuthManager", "authenticFailed  code: " + code + " message: " + message);
        // For example, a reported "-2" is stored as -2, which makes the next getCtccAuthBean call
        // run the network check again instead of trusting the cache.
        bean.setCode(Integer.parseInt(code));
    }
}
