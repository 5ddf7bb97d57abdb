package com.netease.android.extension.servicekeeper.service.ipc.client;

import com.netease.android.extension.function.Consumer;
import com.netease.android.extension.servicekeeper.Lifecycle;
import com.netease.android.extension.servicekeeper.service.ipc.exception.IPCException;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

/**
 * This process's link to the IPC service: calls go out through the service's transport, and packs routed to this
 * process reach the handler registered under their handler name.
 */
public interface IpcConnection extends Lifecycle {

    SKCSerial getSerial();

    /** The IPC service's transport; fails while the link is not made. */
    IPCTransport getTransport() throws IPCException;

    void addRouteHandler(String handlerHostName, Consumer<IPCPack> handler);

    void removeRouteHandler(String handlerHostName);
}
