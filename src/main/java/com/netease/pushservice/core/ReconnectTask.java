/*
 * Runnable that NetworkReceiver starts on its own thread, so the service's connectToServer call
 * runs off the receiver's thread.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;

/**
 * PushLMessageService_V1's reconnect: connects to the server again.
 */
class ReconnectTask implements Runnable {
    private final PushLMessageService_V1 service;

    ReconnectTask(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.info(PushLMessageService_V1.logTag, "try to connect.");
        service.connectToServer();
    }
}
