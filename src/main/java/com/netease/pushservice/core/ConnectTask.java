/*
 * Runnable that logs a connection attempt under the V2 service's tag and then calls tryToConnect2
 * on that service.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;

class ConnectTask implements Runnable {

    final PushMessageService_V2 service;

    ConnectTask(final PushMessageService_V2 s) {
        service = s;
    }

    @Override
    public void run() {
        Logger.info(PushMessageService_V2.TAG, "try to connect.");
        service.tryToConnect2();
    }
}
