package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

/**
 * Told when a push service starts; PushLMessageService_V1 stops itself when a larger version runs on the device,
 * and is restarted on its next start command.
 */
class StartServiceReceiver extends BroadcastReceiver {
    private final PushLMessageService_V1 service;

    StartServiceReceiver(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(PushLMessageService_V1.logTag, "ServiceStartReceiver onReceive()...");
        if (MessageUtil.hasLargerVersionService2(context)) {
            Logger.debug(PushLMessageService_V1.logTag, "there is larger version service in device then stop self");
            service.stopSelf();
            service.onDestroy();
            service.needsRestart = true;
        }
    }
}
