/*
 * Runnable that logs a connect attempt and calls tryToConnect2 on the service reached through the
 * given NetworkReceiver, so the attempt can be handed to an executor.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;

/**
 *
 * 异步执行连接
 */
class ConnectTask2 implements Runnable{
    final NetEasePushMessageService_V1.NetworkReceiver owner;

    ConnectTask2(NetEasePushMessageService_V1.NetworkReceiver owner){
        this.owner = owner;
    }

    public void run() {
        Logger.info(owner.logTag, "try to connect.");
        owner.service.tryToConnect2();
    }
}
