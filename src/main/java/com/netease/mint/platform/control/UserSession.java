package com.netease.mint.platform.control;

import com.netease.vopen.feature.login.account.LoginUserInfo;

/**
 * The signed-in user as the live room sees it: the host app's user, and the live platform's profile
 * of that user once its server answered.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private com.netease.mint.platform.data.bean.bussiness.LoginUserInfo loginUserInfo;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return LoginUserInfo.getUserId();
    }

    public String getNick() {
        return LoginUserInfo.getNick();
    }

    public String getAvatar() {
        return LoginUserInfo.getAvatar();
    }

    /** The live platform's profile of the user, as its server answered. */
    public void setLoginUserInfo(com.netease.mint.platform.data.bean.bussiness.LoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    /** The user's chat (IM) account, once the live platform's profile is known; null before. */
    public String getAccountId() {
        if (loginUserInfo == null || loginUserInfo.getUser() == null) {
            return null;
        }
        return loginUserInfo.getUser().getAccid();
    }

    public String getAvatarUrl() {
        return getAvatar();
    }
}
