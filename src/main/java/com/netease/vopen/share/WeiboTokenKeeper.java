package com.netease.vopen.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b_2;

/**
 * Keeps the token in the "com_weibo_sdk_android" preferences under uid, access_token and
 * expires_in. commit writes synchronously.
 */
public class WeiboTokenKeeper {
    public static void writeToken(Context ctx, b_2 accessToken) {
        if (ctx == null || accessToken == null) {
            return;
        }
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", accessToken.b());
        editor.putString("access_token", accessToken.c());
        editor.putLong("expires_in", accessToken.e());
        editor.commit();
    }

    /**
     * Never returns null when ctx is non-null. Missing values read back as "" and 0.
     */
    public static b_2 readToken(Context ctx) {
        if (ctx == null) {
            return null;
        }
        b_2 token = new b_2();
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        token.a(pref.getString("uid", ""));
        token.b(pref.getString("access_token", ""));
        token.a(pref.getLong("expires_in", 0));
        return token;
    }

    public static void clearToken(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in that preferences file, not only the three written above.
        editor.clear();
        editor.commit();
    }
}
