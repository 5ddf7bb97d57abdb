/*
 * Lets the service's heartbeat be scheduled as a Runnable. run calls sendHeartBeat on whichever
 * thread executes it.
 */
package com.netease.pushservice.core;

/**
 * PushLMessageService_V1's heartbeat alarm: sends the heartbeat.
 */
class HeartbeatTask implements Runnable {
    private final PushLMessageService_V1 service;

    HeartbeatTask(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendHeartBeat();
    }
}
