/*
 * Base for the login screens: each instance registers a receiver for the app's login-finish action
 * in onCreate and finishes itself when that broadcast arrives, so one successful login closes
 * every open login screen at once. The receiver is unregistered in onDestroy, which pairs with the
 * registration in onCreate.
 */
package com.netease.vopen.feature.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.common.activity.BaseActivity;

public class LoginAbatractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver();
    }

    public void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.login.finish");
        // Only broadcasters holding the given permission are delivered; subclasses send this
        // action with setPackage set to the app.
        registerReceiver(loginFinishReceiver, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    public void unRegisterLoginReceiver() {
        unregisterReceiver(loginFinishReceiver);
    }

    BroadcastReceiver loginFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterLoginReceiver();
    }
}
