package com.netease.android.extension.servicekeeper.service.ipc.observable.receiver;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;

/**
 * Receives what another process published on an IPC observable service, with the route it came by.
 */
public interface IPCReceiver<T> {
    void onReceive(T data, IPCRoute route);
}
