package com.netease.pushservice.core;

/**
 * PushLMessageService_V1's heartbeat-timeout alarm: no answer came, so the connection is dropped.
 */
class HeartbeatTimeoutTask implements Runnable {
    private final PushLMessageService_V1 service;

    HeartbeatTimeoutTask(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handleConnectionLost();
    }
}
