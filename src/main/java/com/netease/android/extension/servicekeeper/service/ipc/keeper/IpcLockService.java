package com.netease.android.extension.servicekeeper.service.ipc.keeper;

import com.netease.android.extension.servicekeeper.managed.ManagedService;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcConnection;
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
