/*
 * Stores and reads the signed-in user's fields as single string or int entries in one private
 * preferences file. Each setter writes through apply() and each getter reads back with a default.
 * Many public methods are aliases that forward to one getter or setter, so two names for the same
 * key always see the same value. The class keeps no cache and every call goes back to prefs(), so
 * a value written with apply() is visible to the next read in the same process at once.
 * clearLoginInfo ends a session by wiping the file except for the two entries that carry over to
 * the next log-in.
 */
package com.netease.vopen.feature.login.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.UserExtInfo;

/**
 * The signed-in user's data, kept in shared preferences. Each string getter returns "" when
 * nothing is stored. Several callers read the same value under different names (uid/userId,
 * nick/nickName/userName, avatar/photo, token/accessToken, moToken/mobToken).
 */
public class LoginUserInfo {
    /**
     * Name of the preferences file; if it changes, log-ins stored under the old name are no longer
     * read.
     */
    private static final String PREFS = "login_user_info";

    /**
     * These are the entry names written to disk, so renaming a key makes any value already stored
     * under the old name unreadable. They are package-private so other classes in this package can
     * use them.
     */
    static final String KEY_ACCOUNT = "account";
    static final String KEY_USER_ID = "user_id";
    static final String KEY_UID = "uid";
    static final String KEY_URS_ID = "urs_id";
    static final String KEY_URS_TOKEN = "urs_token";
    static final String KEY_URS_KEY = "urs_key";
    static final String KEY_URS_APP_ID = "urs_app_id";
    static final String KEY_LOGIN_TOKEN = "login_token";
    static final String KEY_MO_TOKEN = "mo_token";
    static final String KEY_MERGE_TOKEN = "merge_token";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_AVATAR_TYPE = "avatar_type";
    static final String KEY_AVATAR_COLOR = "avatar_color";
    static final String KEY_PHONE = "phone";
    static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    static final String KEY_EMAIL = "email";
    static final String KEY_COOKIE = "cookie";
    static final String KEY_LOGIN_TYPE = "login_type";
    static final String KEY_LOGIN_EXTRA = "login_extra";
    static final String KEY_WEIXIN_BIND = "weixin_bind_state";
    static final String KEY_WEIBO_BIND = "weibo_bind_state";
    static final String KEY_EMAIL_BIND = "email_bind_state";
    static final String KEY_WEIXIN_BIND_PHONE = "weixin_bind_phone";
    static final String KEY_WEIBO_BIND_PHONE = "weibo_bind_phone";
    static final String KEY_USER_EXT_INFO = "user_ext_info";
    static final String KEY_GENDER = "gender";
    static final String KEY_AGE = "age";
    static final String KEY_LAST_USER_ID = "last_user_id";
    static final String KEY_SECURE_TOKEN = "secure_token";
    static final String KEY_AUTH_TOKEN = "auth_token";

    /**
     * Looked up on every call instead of kept in a field; Android returns the same
     * SharedPreferences instance for a given name within a process, so the file is not reread each
     * time.
     */
    public static SharedPreferences prefs() {
        return VopenApplicationLike.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Returns "" both for a missing key and for a key saved as null, because put turns null
        // into "".
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // null is stored as "" so every string getter can treat "" as "not set" without a null
        // check. apply() updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    private static int getInt(String key) {
        // 0 is the default for a missing int, which the gender and bind-state readers treat as
        // unset or not bound.
        return prefs().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    // ---- identity ----

    public static String getUserId() {
        // LoginHelper.isLogin and getLoginStatus read an empty result here as "signed out".
        return get(KEY_USER_ID);
    }

    /** The third-party (WeChat/Weibo) uid of the log-in, kept apart from the user id. */
    public static String getUid() {
        return get(KEY_UID);
    }

    public static void setUid(String uid) {
        put(KEY_UID, uid);
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static int getGender() {
        return getInt(KEY_GENDER);
    }

    public static void setGender(int gender) {
        putInt(KEY_GENDER, gender);
    }

    public static void setAge(int age) {
        putInt(KEY_AGE, age);
    }

    public static void setExtInfo(UserExtInfo extInfo) {
        // Stored as Gson JSON; null is written as "", so getUserExtInfo returns null for it.
        put(KEY_USER_EXT_INFO, extInfo == null ? "" : new Gson().toJson(extInfo));
    }

    public static String getAccount() {
        return get(KEY_ACCOUNT);
    }

    public static void saveAccount(String account) {
        put(KEY_ACCOUNT, account);
    }

    /** The URS passport (account name) the user signed in with. */
    public static String getPassport() {
        // Reads the same account key as getAccount; getUser and getUserU below read it too.
        return getAccount();
    }

    public static String getUser() {
        return getAccount();
    }

    public static String getUserU() {
        return getAccount();
    }

    public static String getUrsId() {
        return get(KEY_URS_ID);
    }

    public static void setUrsId(String ursId) {
        put(KEY_URS_ID, ursId);
    }

    public static String getUserSsn() {
        // Reads the urs_id key, the same one setUrsId writes.
        return getUrsId();
    }

    // ---- profile ----

    public static String getNickName() {
        // Reads the nickname key; getNickname, getNick, getUserName and getUsername all forward
        // here.
        return get(KEY_NICKNAME);
    }

    public static String getNickname() {
        return getNickName();
    }

    public static String getNick() {
        return getNickName();
    }

    public static String getUserName() {
        return getNickName();
    }

    public static String getUsername() {
        return getNickName();
    }

    public static void setNick(String nick) {
        put(KEY_NICKNAME, nick);
    }

    public static String getAvatar() {
        // Reads the avatar key; getAvatarUrl, getUserPhoto, getPhoto and getUserHeader forward
        // here.
        return get(KEY_AVATAR);
    }

    public static String getAvatarUrl() {
        return getAvatar();
    }

    public static String getUserPhoto() {
        return getAvatar();
    }

    public static String getPhoto() {
        return getAvatar();
    }

    public static String getUserHeader() {
        return getAvatar();
    }

    public static void setAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }

    /** Callers parse it as an int, so it defaults to "0". */
    public static String getAvatarType() {
        String type = get(KEY_AVATAR_TYPE);
        // Only the empty case is replaced with "0"; a stored value that is not numeric is returned
        // unchanged.
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    /** A decimal colour int; callers parse it, so it defaults to "0". */
    public static String getAvatarColor() {
        String color = get(KEY_AVATAR_COLOR);
        // Same rule as the avatar type: only "" is mapped to "0".
        return TextUtils.isEmpty(color) ? "0" : color;
    }

    public static String getPhone() {
        return get(KEY_PHONE);
    }

    public static String getPn() {
        return getPhone();
    }

    public static void setPhone(String phone) {
        put(KEY_PHONE, phone);
    }

    public static void savePhone(String phone) {
        // savePhone and setPhone write the same phone key; the last-login phone is a separate key
        // that survives clearLoginInfo.
        setPhone(phone);
    }

    public static void saveLastLoginPhone(String phone) {
        put(KEY_LAST_LOGIN_PHONE, phone);
    }

    public static String getEmail() {
        return get(KEY_EMAIL);
    }

    public static UserExtInfo getUserExtInfo() {
        String json = get(KEY_USER_EXT_INFO);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson throws on JSON it cannot parse; the empty check above covers only the unset case.
        return new Gson().fromJson(json, UserExtInfo.class);
    }

    // ---- tokens ----

    public static String getToken() {
        // Reads the login_token key for getLoginToken, getUserToken and getAccessToken;
        // LoginHelper.isExpired treats "" here, with a non-empty user id, as an expired log-in.
        return get(KEY_LOGIN_TOKEN);
    }

    public static String getLoginToken() {
        return getToken();
    }

    public static String getUserToken() {
        return getToken();
    }

    public static String getAccessToken() {
        return getToken();
    }

    public static void setToken(String token) {
        put(KEY_LOGIN_TOKEN, token);
    }

    public static void setLoginToken(String token) {
        setToken(token);
    }

    /** The login token in its encoded form, as a log-in answer may hand it over. */
    public static String getSecureToken() {
        return get(KEY_SECURE_TOKEN);
    }

    public static void setAuthToken(String token) {
        put(KEY_AUTH_TOKEN, token);
    }

    /** The user signed in before the last log-out, or null when there was none. */
    public static String getLastUserId() {
        String uid = get(KEY_LAST_USER_ID);
        // "" becomes null so callers can detect "no previous user" with a null check;
        // clearLoginInfo stores "" here when no user id was ever recorded.
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    public static String getMoToken() {
        // Reads the mo_token key, shared with getMobToken, getMobileToken, setMoToken and
        // saveMoToken.
        return get(KEY_MO_TOKEN);
    }

    public static String getMobToken() {
        return getMoToken();
    }

    public static String getMobileToken() {
        return getMoToken();
    }

    public static void setMoToken(String token) {
        put(KEY_MO_TOKEN, token);
    }

    public static void saveMoToken(String token) {
        setMoToken(token);
    }

    public static String getMergeToken() {
        return get(KEY_MERGE_TOKEN);
    }

    public static void saveMergeToken(String token) {
        put(KEY_MERGE_TOKEN, token);
    }

    public static String getUrsToken() {
        return get(KEY_URS_TOKEN);
    }

    public static void setUrsToken(String token) {
        put(KEY_URS_TOKEN, token);
    }

    public static String getUrsKey() {
        return get(KEY_URS_KEY);
    }

    public static void setUrsKey(String key) {
        put(KEY_URS_KEY, key);
    }

    public static void setUrsAppId(String appId) {
        put(KEY_URS_APP_ID, appId);
    }

    public static void setAppId(String appId) {
        // setAppId and setUrsAppId both write the urs_app_id key that getTicketId reads.
        setUrsAppId(appId);
    }

    public static String getTicketId() {
        // Reads the key that setUrsAppId writes.
        return get(KEY_URS_APP_ID);
    }

    public static String getTicketKey() {
        // Reads the urs_key entry, the same one getUrsKey reads.
        return getUrsKey();
    }

    public static String getCookie() {
        return get(KEY_COOKIE);
    }

    // ---- login type and state ----

    /** "phone", "wechat", "sina_weibo", or "" for none. */
    public static String getLoginType() {
        // setLoginType, saveLoginType and setThirdLoginPlatform all write this one key;
        // LoginManager passes it to each listener on log-in.
        return get(KEY_LOGIN_TYPE);
    }

    public static void setLoginType(String type) {
        put(KEY_LOGIN_TYPE, type);
    }

    public static void saveLoginType(String type) {
        setLoginType(type);
    }

    public static void setThirdLoginPlatform(String platform) {
        setLoginType(platform);
    }

    public static void saveLoginExtra(String extra) {
        put(KEY_LOGIN_EXTRA, extra);
    }

    /** "1" while a user is signed in, "0" otherwise. */
    public static String getLoginStatus() {
        // Derived from the user id alone, so a stored user with no token still counts as "1".
        return TextUtils.isEmpty(getUserId()) ? "0" : "1";
    }

    public static String getLoginState() {
        return getLoginStatus();
    }

    // ---- bindings (1 bound, 0 not) ----

    public static int getWeixinBindState() {
        return getInt(KEY_WEIXIN_BIND);
    }

    public static void setWeixinBindState(int state) {
        putInt(KEY_WEIXIN_BIND, state);
    }

    public static void setWeixinBound(int state) {
        setWeixinBindState(state);
    }

    public static boolean isBindWeChat() {
        // Only exactly 1 counts as bound; the default 0 and any other number read as not bound.
        return getWeixinBindState() == 1;
    }

    public static int getWeiboBindState() {
        return getInt(KEY_WEIBO_BIND);
    }

    public static void setWeiboBindState(int state) {
        putInt(KEY_WEIBO_BIND, state);
    }

    public static void setWeiboBound(int state) {
        setWeiboBindState(state);
    }

    public static int getEmailBindState() {
        return getInt(KEY_EMAIL_BIND);
    }

    /** 1 once a NetEase email is bound to the account (email bind screen), 0 otherwise. */
    public static void setEmailBindState(int state) {
        putInt(KEY_EMAIL_BIND, state);
    }

    /** 1 when the WeChat account of the log-in has a phone bound, 0 otherwise. */
    public static int getWechatBindPhone() {
        // AccountMergeManager writes this from the log-in answer after a WeChat log-in (target
        // 13).
        return getInt(KEY_WEIXIN_BIND_PHONE);
    }

    public static void setWechatBindPhone(int bound) {
        putInt(KEY_WEIXIN_BIND_PHONE, bound);
    }

    /** 1 when the Weibo account of the log-in has a phone bound, 0 otherwise. */
    public static int getWeiboBindPhone() {
        return getInt(KEY_WEIBO_BIND_PHONE);
    }

    public static void setWeiboBindPhone(int bound) {
        putInt(KEY_WEIBO_BIND_PHONE, bound);
    }

    /**
     * Forgets the signed-in user and its tokens; the last log-in phone and the last user id stay for the next log-in.
     */
    public static void clearLoginInfo() {
        // Both carried-over values are read before the wipe because clear() removes them as well.
        String lastPhone = get(KEY_LAST_LOGIN_PHONE);
        // The current user id becomes the last user; when nobody is signed in, the previous last
        // user id is kept instead. Example: user "42" signs out, so last_user_id becomes "42"; a
        // second call with no user still leaves "42".
        String lastUserId = TextUtils.isEmpty(getUserId()) ? get(KEY_LAST_USER_ID) : getUserId();
        // Within one editor, clear() is applied before the puts regardless of call order, so the
        // two re-added keys survive; if they were unset they are stored as "".
        prefs().edit().clear().putString(KEY_LAST_LOGIN_PHONE, lastPhone)
                .putString(KEY_LAST_USER_ID, lastUserId).apply();
    }
}
