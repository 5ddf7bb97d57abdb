// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): the IM log-in. There is no IM server to log in to,
// so a log-in answers NOT_LOGGED_IN and the client stays UNLOGIN.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return InvocationFuture.notLoggedIn();
    }

    public void logout() {
    }
}
