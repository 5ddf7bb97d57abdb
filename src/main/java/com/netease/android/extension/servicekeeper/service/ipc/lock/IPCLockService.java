package com.netease.android.extension.servicekeeper.service.ipc.lock;

import android.os.Bundle;

import com.netease.android.extension.function.Action;
import com.netease.android.extension.function.BooleanCallback;
import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.id.ServiceUniqueId;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcConnection;
import com.netease.android.extension.servicekeeper.service.ipc.exception.IPCException;
import com.netease.android.extension.servicekeeper.service.ipc.parceltype.StringParcel;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback;

/**
 * Named locks shared by the processes of one scope, taken and released through the IPC service. The service's
 * name owns the locks it takes; a lock lapses after its time to live.
 */
public class IPCLockService extends ServiceRequest {
    private volatile IpcConnection connection;

    public IPCLockService(String serviceName) {
        super(serviceName);
    }

    @Override
    public ServiceUniqueId getUniqueId() {
        return ServiceUniqueId.IPC_LOCK_UNIQUE_ID;
    }

    /** Set by the IPC lock keeper when the service is started on it, cleared when stopped. */
    public void setConnection(IpcConnection connection) {
        this.connection = connection;
    }

    public void tryLock(String lockName, int ttl, final BooleanCallback callback) throws IPCException {
        IpcConnection current = connection;
        if (current == null) throw new IPCException("[IPCLockService]tryLock, the service is not started");
        Bundle extra = new Bundle();
        extra.putInt("LOCK__TTL", ttl);
        extra.putString("LOCK__SERVICE_UNIQUE_ID", getServiceName());
        try {
            current.getTransport().tryLock(new IPCPack(new IPCRoute(current.getSerial(), extra), new StringParcel(lockName)),
                    new ResultCallback.Stub() {
                        @Override
                        public void onResult(boolean success) {
                            callback.call(success);
                        }
                    });
        } catch (IPCException e) {
            throw e;
        } catch (Exception e) {
            throw new IPCException("[IPCLockService]tryLock error", e);
        }
    }

    /** Releases a lock this service holds; onReleased runs when the IPC service has released it. */
    public void releaseLock(String lockName, final Action onReleased) {
        IpcConnection current = connection;
        if (current == null) return;
        Bundle extra = new Bundle();
        extra.putString("LOCK__SERVICE_UNIQUE_ID", getServiceName());
        try {
            current.getTransport().release(new IPCPack(new IPCRoute(current.getSerial(), extra), new StringParcel(lockName)),
                    new ResultCallback.Stub() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) onReleased.call();
                        }
                    });
        } catch (Exception e) {
            ExtensionLog.errorWithCause("[IPCLockService]releaseLock error: ", e);
        }
    }
}
