/*
 * Callbacks that LoginManager delivers on each login or logout dispatch.
 */
package com.netease.vopen.login2;

import android.os.Bundle;

public interface LoginListener {

    void login(String user, String loginType, int error, Bundle data);

    void logout();
}
