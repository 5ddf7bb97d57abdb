/*
 * Keeps a Weibo access token in one named SharedPreferences file: writeToken saves its uid, token
 * and expiry, readToken builds a WbAccessToken from those keys, and clearToken empties the file. A
 * null context or token makes each method do nothing, and readToken then returns null.
 */
package com.netease.vopen.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.vopen.wbsdk.bean.WbAccessToken;

public class WeiboTokenKeeper {
    public static void writeToken(Context ctx, WbAccessToken accessToken) {
        if (ctx == null || accessToken == null) {
            return;
        }
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", accessToken.getUid());
        editor.putString("access_token", accessToken.getToken());
        editor.putLong("expires_in", accessToken.getExpiresTime());
        // commit writes at once and blocks until done.
        editor.commit();
    }

    public static WbAccessToken readToken(Context ctx) {
        if (ctx == null) {
            return null;
        }
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        // Never null for a non-null context; missing keys give empty strings and an expiry of 0.
        return new WbAccessToken(pref.getString("uid", ""), pref.getString("access_token", ""), "",
                pref.getLong("expires_in", 0));
    }

    public static void clearToken(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences pref = ctx.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this file, not only the three written above.
        editor.clear();
        editor.commit();
    }
}
