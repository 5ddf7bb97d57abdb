package com.netease.mint.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.utils.NetworkUtil;
import com.netease.vopen.feature.login.account.LoginUserInfo;

/**
 * The live room's screens: the base screen's hooks (window, content, views, data), then their listeners;
 * and the end of a log-in they started, a sign-in (with the host user's token) or a cancel.
 */
public abstract class BaseActivity extends ActivityUtils {
    private boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginManager.REQUEST_LOGIN) {
            if (LoginManager.isLoggedIn()) {
                onLoginSuccess(new AccessTokenBean(LoginUserInfo.getToken()));
            } else {
                onLoginCancel();
            }
        }
    }

    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    /** The screen's content view, the parent of what setContentView set. */
    protected View getContentRootView() {
        return findViewById(android.R.id.content);
    }

    public void onLoginSuccess(AccessTokenBean accessTokenBean) {
    }

    public void onLoginCancel() {
    }

    /** Whether the screen was opened with the host set up (its context there); an SDK screen restored without it closes. */
    protected boolean isLaunchValid() {
        return AppChannel.getContext() != null;
    }

    /** Between onResume and onPause: a late answer may then update the screen. */
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
    }

    @Override
    protected void onPause() {
        running = false;
        super.onPause();
    }
}
