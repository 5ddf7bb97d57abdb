/*
 * start marks the client as wanted and binds. onServiceConnected then watches the binder for
 * death, attaches this client with its serial and receiver, and only then publishes transport.
 * getTransport hands transport out, or throws IPCException while it is null. Route handlers are
 * kept by host name and may be added before or after connecting. stop clears started before
 * tearing down, so a binder death during stop does not rebind. IpcListener hears of connect,
 * disconnect, binder death and retry.
 */
package com.netease.android.extension.servicekeeper.service.ipc.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.netease.android.extension.function.Consumer;
import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.service.ipc.listener.IpcListener;
import com.netease.android.extension.servicekeeper.service.ipc.exception.IPCException;
import com.netease.android.extension.servicekeeper.service.ipc.server.IPCCommunicationAndroidService;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds IPCCommunicationAndroidService, attaches this process under its serial and hands the packs the service
 * routes here to their handlers. When the service's binder dies the client binds again.
 */
public class IpcClient implements IpcConnection, ServiceConnection {
    private final Context context;
    private final SKCSerial serial;
    /**
     * One handler per host name, and adding a name again replaces it. route is called on binder
     * threads while handlers change from others.
     */
    private final Map<String, Consumer<IPCPack>> handlers = new ConcurrentHashMap<>();
    private IpcListener listener;
    /**
     * volatile because the binder callbacks, the death recipient and callers on other threads read
     * and write it.
     */
    private volatile IPCTransport transport;
    private volatile boolean started;

    /** What the IPC service calls back on: only route reaches a client. */
    private final IPCTransport.Stub receiver = new IPCTransport.Stub() {
        @Override
        public void attach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) {
        }

        @Override
        public void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) {
        }

        @Override
        public void route(String uniqueId, String handlerHostName, IPCPack pack) {
            // A pack for a host name with no handler is dropped.
            Consumer<IPCPack> handler = handlers.get(handlerHostName);
            if (handler != null) {
                handler.call(pack);
            }
        }

        @Override
        public void tryLock(IPCPack pack, ResultCallback resultCallback) {
        }

        @Override
        public void release(IPCPack pack, ResultCallback resultCallback) {
        }
    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Cleared first, so getTransport throws until the next connect. Binding again happens
            // only while started is set, so a death after stop is not followed.
            transport = null;
            if (listener != null) listener.onBinderDied();
            if (started) {
                if (listener != null) listener.onRetry();
                bind();
            }
        }
    };

    public IpcClient(Context context, SKCSerial serial) {
        this.context = context;
        this.serial = serial;
    }

    public void setListener(IpcListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Set before binding, so a death soon after connecting already leads to a rebind.
        started = true;
        bind();
    }

    private void bind() {
        IPCCommunicationAndroidService.bind(context, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stop() {
        started = false;
        // Taken into a local and cleared, so callers stop getting it before the detach call.
        IPCTransport current = transport;
        transport = null;
        if (current != null) {
            try {
                // Unlinking first means a death during teardown no longer runs binderDied. The
                // detach names this client by the same serial and receiver it attached with.
                current.asBinder().unlinkToDeath(deathRecipient, 0);
                current.detach(serial, new ClientBinderWrapper(serial, receiver), null);
            } catch (Throwable e) {
                ExtensionLog.errorWithCause("[IpcClient]stop, detach error: ", e);
            }
        }
        try {
            IPCCommunicationAndroidService.unbind(context, this);
        } catch (Throwable e) {
            ExtensionLog.errorWithCause("[IpcClient]stop, unbind error: ", e);
        }
    }

    @Override
    public SKCSerial getSerial() {
        return serial;
    }

    @Override
    public IPCTransport getTransport() throws IPCException {
        IPCTransport current = transport;
        if (current == null) throw new IPCException("[IpcClient]not connected to the IPC service");
        return current;
    }

    @Override
    public void addRouteHandler(String handlerHostName, Consumer<IPCPack> handler) {
        handlers.put(handlerHostName, handler);
    }

    @Override
    public void removeRouteHandler(String handlerHostName) {
        handlers.remove(handlerHostName);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Nothing is done for a null binder.
        if (service == null) return;
        IPCTransport connected = IPCTransport.Stub.asInterface(service);
        try {
            service.linkToDeath(deathRecipient, 0);
            // If linking or attaching throws, transport stays null and the listener is not told of
            // a connection.
            connected.attach(serial, new ClientBinderWrapper(serial, receiver), null);
        } catch (RemoteException e) {
            ExtensionLog.errorWithCause("[IpcClient]attach error: ", e);
            return;
        }
        // Published only after attach succeeds, so getTransport never returns a service this
        // client has not attached to.
        transport = connected;
        if (listener != null) listener.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears transport so getTransport throws. Unlike binderDied, this path does not call bind
        // again.
        transport = null;
        if (listener != null) listener.onDisconnected();
    }
}
