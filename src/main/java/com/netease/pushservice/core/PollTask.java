package com.netease.pushservice.core;

/**
 * Poll task.
 */
class PollTask implements Runnable {

    final NetEasePushMessageService_V1 service;

    PollTask(final NetEasePushMessageService_V1 s) {
        service = s;
    }

    @Override
    public void run() {
        service.sendHeartBeat2();
    }
}
