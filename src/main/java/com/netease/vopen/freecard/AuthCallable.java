/*
 * Runs the carrier auth check on a background executor on behalf of requestCtccAuth.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.bean.CTCCAuthBean;

import java.util.concurrent.Callable;

class AuthCallable implements Callable {
    final FreeCardAuthManager manager;

    AuthCallable(FreeCardAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        return getCtccAuthBean();
    }

    public CTCCAuthBean getCtccAuthBean() throws Exception {
        try {
            return manager.getCtccAuthBean();
        } catch (Exception e) {
            // Any failure becomes a null result, which AuthContinuation passes to the callback
            // unchanged; FreeCardDataManager.onAuthResult then keeps its previous auth state.
            e.printStackTrace();
        }
        return null;
    }
}
