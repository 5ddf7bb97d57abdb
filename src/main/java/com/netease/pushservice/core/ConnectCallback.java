package com.netease.pushservice.core;

import android.content.Intent;

/**
 * Connect callback when we have resolved the host ip address.
 */
class ConnectCallback implements NetEasePushMessageService_V1.ResultCallback {

    final NetEasePushMessageService_V1 service;
    final Intent intent;
    final int startId;

    ConnectCallback(final NetEasePushMessageService_V1 s, final Intent i, final int id) {
        service = s;
        intent = i;
        startId = id;
    }

    @Override
    public void onResult(String result) {
        // The host ip address has been resolved.
        service.host = result;
        service.ipResolved = true;
        service.createClient(service.host, service.port);

        // After we successfully get host and port, release port set lock.
        service.hostPortSet = true;

        // Connect to the server, depending on whether the android is 4.0 or later.
        if (service.androidMajorVersion < 4) {
            if (!service.prepared) {
                service.connect2(null, 1);
            } else {
                service.connect2(intent, startId);
            }
        } else {
            service.connect2(intent, startId);
        }
    }

}
