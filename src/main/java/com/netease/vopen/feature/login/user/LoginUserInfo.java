package com.netease.vopen.feature.login.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;

/**
 * The signed-in user's data, kept in shared preferences. Each getter returns "" when nothing is
 * stored; getAvatarType defaults to "0" because callers parse it as an int.
 */
public class LoginUserInfo {
    private static final String PREFS = "login_user_info";

    static final String KEY_ACCOUNT = "account";
    static final String KEY_USER_ID = "user_id";
    static final String KEY_URS_ID = "urs_id";
    static final String KEY_URS_TOKEN = "urs_token";
    static final String KEY_LOGIN_TOKEN = "login_token";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_AVATAR_TYPE = "avatar_type";

    static SharedPreferences prefs() {
        return VopenApplicationLike.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    public static String getAccount() {
        return get(KEY_ACCOUNT);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    public static String getUrsId() {
        return get(KEY_URS_ID);
    }

    public static String getUrsToken() {
        return get(KEY_URS_TOKEN);
    }

    public static void setUrsToken(String token) {
        prefs().edit().putString(KEY_URS_TOKEN, token).apply();
    }

    public static String getLoginToken() {
        return get(KEY_LOGIN_TOKEN);
    }

    public static String getNickName() {
        return get(KEY_NICKNAME);
    }

    public static String getNickname() {
        return getNickName();
    }

    public static String getAvatar() {
        return get(KEY_AVATAR);
    }

    public static String getAvatarUrl() {
        return getAvatar();
    }

    public static String getAvatarType() {
        String type = get(KEY_AVATAR_TYPE);
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    /**
     * "1" while a user is signed in, "0" otherwise.
     */
    public static String getLoginStatus() {
        return TextUtils.isEmpty(getUserId()) ? "0" : "1";
    }
}
