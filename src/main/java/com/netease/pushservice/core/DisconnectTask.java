/*
 * Runnable that, when the service's mqttClient is set, holds the service's wake lock while calling
 * a() on that client, and logs an exception of type u instead of throwing it.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;

/**
 *
 * 断开连接的异步任务
 */
class DisconnectTask implements Runnable{
    final NetEasePushMessageService_V1 service;

    DisconnectTask(NetEasePushMessageService_V1 service){
        this.service = service;
    }

    public void run() {
        try{
            if(service.mqttClient != null){
                service.acquireWakeLock2();
                service.mqttClient.a();
            }
        }catch (com.d.a.u e){
            Logger.info(NetEasePushMessageService_V1.TAG, "disconnect failed --> persistence exception",e);
        }finally {
            // Release sits in finally, so it runs when the call throws and also when mqttClient is
            // null and nothing was acquired.
            service.releaseWakeLock2();
        }
    }
}
