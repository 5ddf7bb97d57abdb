/*
 * Event listener that ignores the event's content and replays one stored request: it calls
 * rpcInvoke2 on the ServiceManager with the request type, params, sync flag and keys captured at
 * construction.
 */
package com.netease.pushservice.core;

import android.os.RemoteException;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.util.Logger;

import java.util.Map;

/**
 * Remote callback for the request from the remote part.
 */
class RemoteCallback implements EventListener {

    final ServiceManager service;
    final EventType request;
    final Map params;
    final boolean sync;
    final String[] keys;

    RemoteCallback(ServiceManager s, EventType r, Map p, boolean sy, String[] k) {
        service = s;
        request = r;
        params = p;
        sync = sy;
        keys = k;
    }

    @Override
    public void onEvent(final Event event) {
        try {
            service.rpcInvoke2(request, params, sync, keys);
        } catch (RemoteException e) {
            // A RemoteException is logged at debug level and swallowed, so the code that fired the
            // event never sees the failure.
            Logger.debug(ServiceManager.TAG, "rpc invoke failed --> remote exception");
        }
    }
}
