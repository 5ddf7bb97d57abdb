/*
 * Keeps a single WeiboManager that drives two Weibo SDK steps. authorize stores the activity,
 * builds auth info for it and a handler kept in the static ssoHandler, then passes the caller's
 * callback to ssoHandler.a. shareToWeibo reads the saved access token and, only when it exists and
 * its session is valid, picks one of three statusAPI.a overloads by what media was given. Because
 * ssoHandler is static, each authorize call replaces the one before.
 */
package com.netease.vopen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.netease.vopen.app.VopenApp;
import com.sina.weibo.sdk.a.c_2;
import com.sina.weibo.sdk.net.e;

public class WeiboManager {

    private static WeiboManager instance;

    public static WeiboManager getInstance() {
        if (instance == null) {
            instance = new WeiboManager();
        }
        return instance;
    }

    private WeiboManager() {
    }

    private Activity activity;
    public static com.sina.weibo.sdk.a.a.a_2 ssoHandler;// 新浪分享的模块

    com.sina.weibo.sdk.api.a.c_2.a_2 callback = new WeiboManagerCallback(this);

    public void authorize(Activity activity, c_2 callback) {
        this.activity = activity;
        com.sina.weibo.sdk.a.a_2 mAuthInfo = new com.sina.weibo.sdk.a.a_2(activity, "", "http://lessons.example", "all");
        ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, mAuthInfo);
        ssoHandler.a(callback);
    }

    public void shareToWeibo(Context context, String content, String picPath, Bitmap bitmap, e listener) {
        com.netease.vopen.wbsdk.bean.WbAccessToken token = com.netease.vopen.share.WeiboTokenKeeper.readToken(VopenApp.getInstance());
        // The token is read with the application instance, and the given context goes only to the
        // API object; a null or expired token throws IllegalStateException instead of sending, so
        // callers must authorize first or catch it.
        if(token != null && token.isSessionValid()){
            com.sina.weibo.sdk.d.b_2 statusAPI = new com.sina.weibo.sdk.d.b_2(context, "", token);
            // A bitmap wins over picPath when both are given.
            if (bitmap != null) {
                // 附带图片的请求
                statusAPI.a(content, bitmap, null, null, listener);
            } else if (picPath != null) {
                // 附带图片url的请求
                statusAPI.a(content, picPath, null, null, null, listener);
            } else {
                // 不带图片的请求
                statusAPI.a(content, null, listener);
            }
        }else{
            throw new IllegalStateException("授权出现问题，请重新执行授权操作");
        }
    }
}
