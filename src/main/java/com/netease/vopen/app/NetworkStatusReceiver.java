/*
 * Filters connectivity broadcasts so that the NetworkChangeListeners in app.listeners2 run once
 * per real change, and only in the main process. It drops a broadcast when the state and type
 * match the pair last stored in app.networkState and app.unusedCount. It also drops a broadcast
 * when the type differs from the active network. The stored pair is updated when a broadcast
 * passes these checks or when no network is active. Listeners run only when the active network is
 * available.
 */
package com.netease.vopen.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.crash.Logger;

import java.util.Iterator;

class NetworkStatusReceiver extends BroadcastReceiver {

    final VopenApp app;

    NetworkStatusReceiver(final VopenApp vopenapp) {
        super();
        app = vopenapp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the process whose name equals the package name continues. Broadcasts received in
        // any other process of the app, or when the name is empty, are ignored.
        String proceseName = app.getCurrentProcessName(context);
        if (TextUtils.isEmpty(proceseName) || !proceseName.equals(app.getPackageName())) {
            return;
        }

        String action = intent.getAction();

        Logger.error("NetworkStatusChange", action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Logger.debug("NetworkStatusChange", "bundle == null");
                return;
            } else {
                //当前网络信息
                NetworkInfo currentNetinfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);

                //获取状态信息和类型信息
                State currentNetState = currentNetinfo.getState();
                int currentNetType = currentNetinfo.getType();

                // The first broadcast just records the pair and does not return. It still goes
                // through the active-network check below.
                if (app.networkState == null) {
                    app.networkState = currentNetState;
                    app.unusedCount = currentNetType;
                } else {

                    // For example, two CONNECTED/Wi-Fi broadcasts in a row: the second one stops
                    // here.
                    if (app.networkState == currentNetState && app.unusedCount == currentNetType) {
                        Logger.error("NetworkStatusChange", "state : " + currentNetState.name() + " -- "
                                + currentNetinfo.getTypeName() + " : " + currentNetinfo.getType());
                        Logger.error("NetworkStatusChange", " \u76f8\u540c \u72b6\u6001\u5e7f\u64ad  ");
                        return;
                    }

                }

                NetworkInfo activeNetInfo = app.getActiveNetworkInfo();
                if (activeNetInfo != null) {//获取当前网络状态信息
                    int activeState = activeNetInfo.getType();
                    Logger.error("NetworkStatusChange", activeNetInfo.getTypeName() + " : " + activeNetInfo.getType());
                    // Returning here leaves the stored pair unchanged, so a later broadcast with
                    // this same pair is not dropped as a repeat.
                    if (activeState != currentNetType) {//以活动网络为准，不同不处理
                        Logger.error("NetworkStatusChange", "\u7c7b\u578b\u4e0d\u540c \u5224\u65ad\u5904\u4e8e\u4e2d\u95f4\u72b6\u6001  \uff1a  \u4e0d\u5904\u7406 ");
                        return;
                    }

                    app.networkState = currentNetState;
                    app.unusedCount = currentNetType;

                    if (activeNetInfo.isAvailable()) {
                        // app.listeners2 is iterated as it stands, on the thread delivering the
                        // broadcast.
                        for (Iterator iterator = app.listeners2.iterator(); iterator.hasNext(); ) {
                            VopenApp.NetworkChangeListener listener = (VopenApp.NetworkChangeListener) iterator.next();
                            listener.onNetworkChanged();
                        }
                    }


                    Logger.error("NetworkStatusChange", "\u6267\u884c\u56de\u8c03\u64cd\u4f5c" +
                            "state : " + currentNetState.name() + " -- "
                            + currentNetinfo.getTypeName() + " : " + currentNetinfo.getType());

                } else {
                    // With no active network, the pair is recorded but no listener runs. A
                    // following broadcast with the same pair is then dropped as a repeat.
                    app.networkState = currentNetState;
                    app.unusedCount = currentNetType;
                    Logger.error("NetworkStatusChange", "activeNetInfo == null ");
                }

            }
        }
    }
}
