package com.netease.android.extension.servicekeeper.service.ipc.observable;

import android.os.Parcelable;

import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.id.ServiceUniqueId;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcConnection;
import com.netease.android.extension.servicekeeper.service.ipc.observable.receiver.IPCReceiver;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable shared by the processes of one scope: what one process publishes reaches the subscribers of the
 * same-named service in the other processes, through the IPC service.
 */
public class IPCObservableService<T extends Parcelable> extends ServiceRequest {
    private final List<IPCReceiver<T>> receivers = new CopyOnWriteArrayList<>();
    private volatile IpcConnection connection;

    public IPCObservableService(String serviceName) {
        super(serviceName);
    }

    @Override
    public ServiceUniqueId getUniqueId() {
        return ServiceUniqueId.IPC_OBSERVABLE_SERVICE_UNIQUE_ID;
    }

    /** Set by the IPC observable keeper when the service is started on it, cleared when stopped. */
    public void setConnection(IpcConnection connection) {
        this.connection = connection;
    }

    public void subscribe(IPCReceiver<T> receiver) {
        receivers.add(receiver);
    }

    /** Dropped while the service is not started or the IPC service is not reached. */
    public void publish(T data) {
        IpcConnection current = connection;
        if (current == null || data == null) return;
        try {
            current.getTransport().route(current.getSerial().getScopeUniqueId(), getServiceName(),
                    new IPCPack(new IPCRoute(current.getSerial(), null), data));
        } catch (Exception e) {
            ExtensionLog.errorWithCause("[IPCObservableService]publish error: ", e);
        }
    }

    /** A pack routed to this service from another process. */
    @SuppressWarnings("unchecked")
    public void onRouted(IPCPack pack) {
        for (IPCReceiver<T> receiver : receivers) {
            receiver.onReceive((T) pack.getContent(), pack.getIpcRoute());
        }
    }
}
