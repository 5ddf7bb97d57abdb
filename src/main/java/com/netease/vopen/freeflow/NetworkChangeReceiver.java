package com.netease.vopen.freeflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the free-flow check again after each connectivity change, so switching between Wi-Fi
 * and mobile data updates the free-flow state.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        FreeFlowManager.getInstance().start();
    }
}
