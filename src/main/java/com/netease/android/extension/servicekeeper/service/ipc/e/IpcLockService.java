package com.netease.android.extension.servicekeeper.service.ipc.e;

import com.netease.android.extension.servicekeeper.d.ManagedService;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.ipc.b.IpcConnection;
import com.netease.android.extension.servicekeeper.service.ipc.lock.IPCLockService;

/**
 * Keeper of the IPC lock services: hands each one started on it the link to the IPC service.
 */
public class IpcLockService extends ManagedService {
    private final IpcConnection connection;

    public IpcLockService(IpcConnection connection) {
        this.connection = connection;
    }

    @Override
    protected void onStarted(ServiceRequest request) {
        ((IPCLockService) request).setConnection(connection);
    }

    @Override
    protected void onStopped(ServiceRequest request) {
        ((IPCLockService) request).setConnection(null);
    }
}
