package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

/**
 * Told when a push service starts; PushMessageService_V2 stops itself when a larger version runs on the device, and
 * is restarted on its next start command.
 */
class ServiceStartReceiver extends BroadcastReceiver {
    private final PushMessageService_V2 service;

    ServiceStartReceiver(PushMessageService_V2 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(PushMessageService_V2.TAG, "ServiceStartReceiver onReceive()...");
        if (MessageUtil.hasLargerVersionService2(context)) {
            Logger.debug(PushMessageService_V2.TAG, "there is larger version service in device then stop self");
            service.stopSelf();
            service.onDestroy();
            service.needRestart = true;
        }
    }
}
