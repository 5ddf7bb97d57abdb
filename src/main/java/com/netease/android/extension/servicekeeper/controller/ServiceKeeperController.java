/*
 * Sends service start and stop requests to managed services that are looked up by unique id. start
 * fills a map with four lazily built services: proxy, observable, IPC observable and IPC lock.
 * Each service is created, linked to this controller and started the first time it is looked up.
 * Both IPC services share one lazily opened IpcClient connection, which reports back to this
 * controller as its listener. stop shuts down only the services and the connection that were
 * actually built, then empties the map and resets the connection, so a later start begins from
 * scratch.
 */
package com.netease.android.extension.servicekeeper.controller;

import android.content.Context;
import android.os.Process;

import com.netease.android.extension.util.CollectionUtils;
import com.netease.android.extension.function.Factory;
import com.netease.android.extension.lazy.LazyValue;
import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.exception.ServiceKeeperException;
import com.netease.android.extension.servicekeeper.id.ServiceKeeperKey;
import com.netease.android.extension.servicekeeper.id.ServiceUniqueId;
import com.netease.android.extension.servicekeeper.managed.ManagedService;
import com.netease.android.extension.servicekeeper.service.ServiceRequest;
import com.netease.android.extension.servicekeeper.service.observable.ObservableService;
import com.netease.android.extension.servicekeeper.service.proxy.ProxyService;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcClient;
import com.netease.android.extension.servicekeeper.service.ipc.client.IpcConnection;
import com.netease.android.extension.servicekeeper.service.ipc.listener.IpcListener;
import com.netease.android.extension.servicekeeper.service.ipc.keeper.IpcLockService;
import com.netease.android.extension.servicekeeper.service.ipc.keeper.IpcObservableService;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>ServiceKeeperController主要负责提供构建好的ServiceKeeper.</p>
 */
public class ServiceKeeperController implements ServiceRouter, IpcListener {
    /**
     * Opened on the first get made by an IPC-backed service, not when the controller is created;
     * the factory reads context and serial, and the constructor has set both before any such call
     * can happen.
     */
    private final LazyValue<IpcConnection> ipcConnection = new LazyValue<>(new Factory<IpcConnection>() {
        @Override
        public IpcConnection call() {
            IpcClient ipcClient = new IpcClient(context, serial);
            ipcClient.setListener(ServiceKeeperController.this);
            ipcClient.start();
            return ipcClient;
        }
    });
    /**
     * Maps each unique id to a lazily built service, so a service that is never requested is never
     * created or started.
     */
    private ConcurrentHashMap<ServiceUniqueId, LazyValue<ManagedService>> keepers;
    private Context context;
    private SKCSerial serial;

    private ServiceKeeperController(Context context, SKCSerial serial) {
        this.keepers = new ConcurrentHashMap<>();
        // Stores the application context instead of the context the caller passed in.
        this.context = context.getApplicationContext();
        this.serial = serial;
    }

    public ServiceKeeperController(Context context, String appId) {
        // The serial combines the package name, the given app id and this process's pid.
        this(context, new SKCSerial(context.getPackageName(), appId, Process.myPid()));
    }

    @Override
    public void start() {
        // Clearing first means a repeated start replaces every entry with a fresh, unbuilt
        // LazyValue.
        keepers.clear();
        registerKeeper(ServiceUniqueId.PROXY_SERVICE_UNIQUE_ID, new Factory<ManagedService>() {
            @Override
            public ManagedService call() {
                return new ProxyService();
            }
        });
        registerKeeper(ServiceUniqueId.OBSERVABLE_SERVICE_UNIQUE_ID, new Factory<ManagedService>() {
            @Override
            public ManagedService call() {
                return new ObservableService();
            }
        });
        registerKeeper(ServiceUniqueId.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new Factory<ManagedService>() {
            @Override
            public ManagedService call() {
                return new IpcObservableService(ipcConnection.get());
            }
        });
        registerKeeper(ServiceUniqueId.IPC_LOCK_UNIQUE_ID, new Factory<ManagedService>() {
            @Override
            public ManagedService call() {
                return new IpcLockService(ipcConnection.get());
            }
        });
    }

    /**
     * Wraps the factory so each service is created once, given this controller and started before
     * any caller receives it; registering again with the same id replaces the earlier entry.
     */
    protected void registerKeeper(ServiceUniqueId uniqueId, final Factory<ManagedService> factory) {
        keepers.put(uniqueId, new LazyValue<>(new Factory<ManagedService>() {
            @Override
            public ManagedService call() {
                ManagedService keeper = factory.call();
                keeper.setController(ServiceKeeperController.this);
                keeper.start();
                return keeper;
            }
        }));
    }

    @Override
    public ServiceRequest startService(ServiceRequest request) throws ServiceKeeperException {
        // Throws ServiceKeeperException if no service is registered for the request's id, for
        // example before start or after stop; the first request for an id also builds and starts
        // that service.
        ServiceUniqueId uniqueId = request.getUniqueId();
        ManagedService keeper = getServiceKeeper(uniqueId);
        return keeper.startService(request);
    }

    @Override
    public ServiceRequest stopService(ServiceRequest request) throws ServiceKeeperException {
        ServiceUniqueId uniqueId = request.getUniqueId();
        ManagedService keeper = getServiceKeeper(uniqueId);
        return keeper.stopService(request);
    }

    @Override
    public void stop() {
        if (!CollectionUtils.isEmpty(keepers)) {
            for (Map.Entry<ServiceUniqueId, LazyValue<ManagedService>> entry : keepers.entrySet()) {
                LazyValue<ManagedService> value = entry.getValue();
                try {
                    // Skips services that were never requested, so stop never builds a service
                    // only to stop it; if stopping one service fails, the error is logged and the
                    // loop goes on to the rest.
                    if (!value.isUninitialized()) {
                        value.get().stop();
                    }
                } catch (Throwable e) {
                    ExtensionLog.errorWithCause("[ServiceKeeperController]cleanAll, error service unique id type[" + entry.getKey() + "]: ", e);
                }
            }
            keepers.clear();
        }
        // The connection is stopped after the services that use it, and reset makes the next get
        // open a new IpcClient.
        if (!ipcConnection.isUninitialized()) {
            ipcConnection.get().stop();
            ipcConnection.reset();
        }
    }

    public <ServiceKeeper extends ManagedService> ServiceKeeper getServiceKeeper(ServiceKeeperKey<ServiceKeeper> key) throws ServiceKeeperException {
        return getServiceKeeper(key.getUniqueId());
    }

    /**
     * The cast is unchecked: asking for the wrong ServiceKeeper type compiles, but fails with a
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <ServiceKeeper extends ManagedService> ServiceKeeper getServiceKeeper(ServiceUniqueId uniqueId) throws ServiceKeeperException {
        LazyValue<ManagedService> value = keepers.get(uniqueId);
        if (value == null) {
            throw new ServiceKeeperException("[ServiceKeeperController]getServiceKeeper, ServiceKeeper not found with UniqueId type " + uniqueId);
        }
        return (ServiceKeeper) value.get();
    }

    /**
     * Connection events are received but take no action here.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onBinderDied() {
    }

    @Override
    public void onRetry() {
    }
}
