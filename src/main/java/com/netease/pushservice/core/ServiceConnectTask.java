/*
 * Carries an Intent and a start id and, when run, logs that connecting begins and passes both
 * unchanged to start2 on the V2 service, so that work runs on the executing thread.
 */
package com.netease.pushservice.core;

import android.content.Intent;

import com.netease.pushservice.util.Logger;

/**
 * Service connect task.
 */
class ServiceConnectTask implements Runnable {

    final PushMessageService_V2 service;
    final Intent intent;
    final int startId;

    ServiceConnectTask(final PushMessageService_V2 s, final Intent i, final int id) {
        service = s;
        intent = i;
        startId = id;
    }

    @Override
    public void run() {
        Logger.info(PushMessageService_V2.TAG, "start to connect the server.");
        service.start2(intent, startId);
    }
}
