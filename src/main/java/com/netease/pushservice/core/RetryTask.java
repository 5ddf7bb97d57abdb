package com.netease.pushservice.core;

/**
 * Retry task.
 */
class RetryTask implements Runnable {

    final NetEasePushMessageService_V1 service;

    RetryTask(final NetEasePushMessageService_V1 s) {
        service = s;
    }

    @Override
    public void run() {
        service.doConnectionLostWork2();
    }
}
