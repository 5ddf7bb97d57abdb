/*
 * Static aliases over LoginUserInfo: most methods forward to a parent method under another name,
 * and the string setters parse their text first. Two values, the product and the encrypted URS
 * token, are kept directly in prefs() under their own keys.
 */
package com.netease.vopen.cache;

import android.text.TextUtils;

import com.netease.vopen.feature.login.account.LoginUserInfo;

/**
 * The older screens' name for the signed-in user's stored data (feature.login.account.LoginUserInfo),
 * with the getters and setters under the names those screens use.
 */
public class LoginConfig extends LoginUserInfo {
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_ENCRYPT_URS_TOKEN = "encrypt_urs_token";

    public static String getUserNick() {
        return getNickName();
    }

    public static void setUserNick(String nick) {
        setNick(nick);
    }

    public static String getPicUrl() {
        return getAvatar();
    }

    public static void setPicUrl(String url) {
        setAvatar(url);
    }

    /**
     * Any non-numeric text, including null, stores 0, because Integer.parseInt throws
     * NumberFormatException; "2" stores 2 and "abc" stores 0.
     */
    public static void setUserSex(String gender) {
        try {
            setGender(Integer.parseInt(gender));
        } catch (NumberFormatException e) {
            setGender(0);
        }
    }

    public static void setUserSex(int gender) {
        setGender(gender);
    }

    public static void setUserAge(int age) {
        setAge(age);
    }

    /**
     * Same fallback as setUserSex: "25" stores 25, while " 25" with a leading space stores 0.
     */
    public static void setUserAge(String age) {
        try {
            setAge(Integer.parseInt(age));
        } catch (NumberFormatException e) {
            setAge(0);
        }
    }

    /** The URS id and key of the log-in. */
    public static String getId() {
        return getUrsId();
    }

    public static void setId(String id) {
        setUrsId(id);
    }

    public static String getKey() {
        return getUrsKey();
    }

    public static void setKey(String key) {
        setUrsKey(key);
    }

    public static void setMobileToken(String token) {
        setMoToken(token);
    }

    /** null until set once. */
    public static String getProduct() {
        return prefs().getString(KEY_PRODUCT, null);
    }

    public static void setProduct(String product) {
        prefs().edit().putString(KEY_PRODUCT, product).apply();
    }

    public static String getEncryptUrsToken() {
        // Unlike getProduct, an unset token reads as empty text, not null.
        return prefs().getString(KEY_ENCRYPT_URS_TOKEN, "");
    }

    public static void setEncryptUrsToken(String token) {
        prefs().edit().putString(KEY_ENCRYPT_URS_TOKEN, token).apply();
    }

    public static void setWeixinBindStatus(int state) {
        setWeixinBindState(state);
    }

    public static void setWeiboBindStatus(int state) {
        setWeiboBindState(state);
    }

    public static boolean isLogin() {
        // Logged in exactly when the stored user id is neither null nor empty.
        return !TextUtils.isEmpty(getUserId());
    }

    public static boolean isLoggedOut() {
        return !isLogin();
    }

    /** Forgets the log-in; the product name stays. */
    public static void setLoggedOut() {
        // The product is read before clearLoginInfo and written back after it, so it survives
        // whatever that call removes; a product that was never set stays unset.
        String product = getProduct();
        clearLoginInfo();
        if (product != null) {
            setProduct(product);
        }
    }

    /**
     * Unlike setLoggedOut, this does not restore the product afterwards.
     */
    public static void clear() {
        clearLoginInfo();
    }
}
