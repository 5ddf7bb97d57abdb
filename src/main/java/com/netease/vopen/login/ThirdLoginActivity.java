/*
 * Runs WeChat or Weibo login without a visible screen. The "platform" extra picks the platform: 1
 * or missing gives WeChat, 2 gives Weibo, other values start nothing. It finishes on any failure
 * or presenter error.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.util.stats.Analytics;

public class ThirdLoginActivity extends LoginActivity {

    public static final void startThirdLogin(Activity activity, int loginFrom, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, ThirdLoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        intent.putExtra("login_bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be cleared before super.onCreate, which reads it to skip the layout.
        // startThirdLogin adds no "platform" extra, so its launches use WeChat.
        showContentView = false;
        super.onCreate(savedInstanceState);
        //1微信2微博
        int loginType = getIntent().getIntExtra("platform", 1);
        if (loginType == 1) {
            Analytics.onEvent(this, "login_wechat", statParams);
            loginWechat();
        } else if (loginType == 2) {
            Analytics.onEvent(this, "login_weibo", statParams);
            loginWeibo();
        }
    }

    @Override
    public void onLoginError(String msg) {
        super.onLoginError(msg);
        finish();
    }

    @Override
    protected void onLoginFailed() {
        finish();
    }
}
