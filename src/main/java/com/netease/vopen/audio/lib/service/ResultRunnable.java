/*
 * Packages one onConnect callback as a Runnable, sending the owning binder's service session token
 * and a stored result bundle to the receiver.
 */
package com.netease.vopen.audio.lib.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class ResultRunnable implements Runnable {

    final AudioBaseService.ServiceBinder owner;

    final AudioBaseService.ServiceCallbacks resultReceiver;
    final Bundle resultData;

    ResultRunnable(AudioBaseService.ServiceBinder owner, AudioBaseService.ServiceCallbacks resultReceiver, Bundle resultData) {
        this.owner = owner;
        this.resultReceiver = resultReceiver;
        this.resultData = resultData;
    }

    @Override
    public void run() {
        try {
            // The token is read when run executes, not when this object is constructed.
            resultReceiver.onConnect(owner.service.sessionToken, resultData);
        } catch (RemoteException e) {
            // Remote failures are logged, not rethrown.
            e.printStackTrace();
            Log.d("AudioBaseService", "error: " + e.toString());
        }
    }
}
