/*
 * Runnable whose run sends one heartbeat by calling sendHeartBeat2 on the V2 service.
 */
package com.netease.pushservice.core;

/**
 * Poll task.
 */
class PollTask implements Runnable {

    final PushMessageService_V2 service;

    PollTask(final PushMessageService_V2 s) {
        service = s;
    }

    @Override
    public void run() {
        service.sendHeartBeat2();
    }
}
