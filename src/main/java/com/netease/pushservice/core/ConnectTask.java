package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;

class ConnectTask implements Runnable {

    final NetEasePushMessageService_V1 service;

    ConnectTask(final NetEasePushMessageService_V1 s) {
        service = s;
    }

    @Override
    public void run() {
        Logger.info(NetEasePushMessageService_V1.logTag, "try to connect.");
        service.tryToConnect2();
    }
}
