/*
 * Runnable that calls doConnectionLostWork2 on the V2 service when executed.
 */
package com.netease.pushservice.core;

/**
 * Retry task.
 */
class RetryTask implements Runnable {

    final PushMessageService_V2 service;

    RetryTask(final PushMessageService_V2 s) {
        service = s;
    }

    @Override
    public void run() {
        service.doConnectionLostWork2();
    }
}
