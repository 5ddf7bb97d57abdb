/*
 * When run, calls send2 with Command.reconnect2, a null domain argument, and this task's domain as
 * the message argument.
 */
package com.netease.pushservice.core;

/**
 * Reconnect2 task.
 */
class Reconnect2Task implements Runnable {

    final NetEasePushMessageService_V1 service;
    final String domain;

    Reconnect2Task(final NetEasePushMessageService_V1 s, final String d) {
        service = s;
        domain = d;
    }

    @Override
    public void run() {
        service.send2(Command.reconnect2, null, domain);
    }
}
