/*
 * Casts each request started here to an IPC observable service, gives it the shared IPC
 * connection, and registers a route handler under its service name that forwards incoming packs to
 * its onRouted. Stopping reverses both steps. The handler is removed before the connection is
 * cleared.
 */
package com.netease.android.extension.servicekeeper.service.ipc.keeper;

import com.netease.android.extension.function.Consumer;
import com.netease.android.extension.servicekeeper.managed.ManagedService;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcConnection;
import com.netease.android.extension.servicekeeper.service.ipc.observable.IPCObservableService;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

/**
 * Keeper of the IPC observable services: links each one started on it to the IPC service, and routes the packs
 * sent to its name back to it.
 */
public class IpcObservableService extends ManagedService {
    private final IpcConnection connection;

    public IpcObservableService(IpcConnection connection) {
        this.connection = connection;
    }

    @Override
    protected void onStarted(ServiceRequest request) {
        // Requests started on this keeper must be IPCObservableService instances, or this cast
        // throws ClassCastException.
        final IPCObservableService<?> observable = (IPCObservableService<?>) request;
        observable.setConnection(connection);
        // The handler key is the service name, which is the same name publish passes as
        // handlerHostName to route, so packs for this name from other processes come back here.
        connection.addRouteHandler(observable.getServiceName(), new Consumer<IPCPack>() {
            @Override
            public void call(IPCPack pack) {
                observable.onRouted(pack);
            }
        });
    }

    @Override
    protected void onStopped(ServiceRequest request) {
        // The handler is dropped by name first. Then the connection is cleared, so any later
        // publish on the service returns without sending.
        connection.removeRouteHandler(request.getServiceName());
        ((IPCObservableService<?>) request).setConnection(null);
    }
}
