/*
 * Runs a third-party login inside the login activity it extends, choosing WeChat or Weibo from the
 * "platform" extra. Each path logs its own tracking event first. A token error or an exit closes
 * the page, and the caller gets its result through startActivityForResult.
 */
package com.netease.vopen.feature.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.util.stats.EventTracker;

public class ThirdLoginActivity extends LoginActivity {


    /**
     * The request code goes to startActivityForResult; param is passed on unchanged as the
     * "login_bundle" extra.
     */
    public static final void startThirdLoginActivity(Activity activity, int platform, int requestCode, Bundle param) {
        Intent intent = new Intent(activity, ThirdLoginActivity.class);
        intent.putExtra("platform", platform);
        intent.putExtra("login_bundle", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1 (WeChat); values other than 1 or 2 start no login.
        int type = getIntent().getIntExtra("platform", 1);
        if (type == 1) {
            EventTracker.onEvent(this, "login_wechat", java.util.Collections.singletonMap("loginLocation", getLoginFrom() + ""));
            loginWeixin();
        } else if (type == 2) {
            EventTracker.onEvent(this, "login_weibo", java.util.Collections.singletonMap("loginLocation", getLoginFrom() + ""));
            loginSina();
        }
    }

    @Override
    public void onThirdChangeTokenErr(String msg) {
        super.onThirdChangeTokenErr(msg);
        finish();
    }

    @Override
    protected void handleExit() {
        finish();
    }
}
