/*
 * Keeps the server-side registry of client binders grouped by scope id, and forwards routing and
 * lock requests to helpers built on first use. attach adds a client to its scope's set and links a
 * death recipient that removes it again if the client process dies. detach does the reverse and
 * drops the scope entry once it is empty. route hands the whole registry to the router, and
 * tryLock and release delegate to one shared lock controller and report its boolean through the
 * callback.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server;

import android.os.IBinder;
import android.os.RemoteException;

import com.netease.android.extension.function.Factory;
import com.netease.android.extension.function.Transformer;
import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.lazy.LazyValue;
import com.netease.android.extension.servicekeeper.service.ipc.server.lock.LockController;
import com.netease.android.extension.servicekeeper.service.ipc.server.lock.ProcessLockController;
import com.netease.android.extension.servicekeeper.service.ipc.server.router.IPCRouter;
import com.netease.android.extension.servicekeeper.service.ipc.server.router.IPCRouterImpl;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;
import com.netease.android.extension.util.CollectionUtils;
import com.netease.android.extension.util.MapUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * IPC Server Binder.
 *
 */
public class IPCServerBinder extends IPCTransport.Stub {

    /**
     * Maps a scope unique id to the clients attached under it; the sets are copy-on-write, so a
     * death recipient can remove from them without taking the map lock.
     */
    private final ConcurrentHashMap<String, Set<ClientBinderWrapper>> clientBinders = new ConcurrentHashMap<String, Set<ClientBinderWrapper>>();
    /**
     * Lets detach find and unlink the recipient that attach registered for the same wrapper.
     */
    private final ConcurrentHashMap<ClientBinderWrapper, IBinder.DeathRecipient> deathRecipients = new ConcurrentHashMap<ClientBinderWrapper, IBinder.DeathRecipient>();
    /**
     * The router and the lock controller are each created on the first call that needs them, and
     * that single instance serves all later calls to this binder.
     */
    private final LazyValue<IPCRouter> routers = new LazyValue<IPCRouter>(new Factory<IPCRouter>() {
        @Override
        public IPCRouter call() {
            return new IPCRouterImpl();
        }
    });
    private final LazyValue<LockController> lockControllers = new LazyValue<LockController>(new Factory<LockController>() {
        @Override
        public LockController call() {
            return new ProcessLockController();
        }
    });

    @Override
    public void attach(SKCSerial skcSerial, final ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException {
        String uniqueId = skcSerial.getScopeUniqueId();
        final Set<ClientBinderWrapper> binderWrappers;
        // Locking the map makes get-or-create-and-add one step against detach's remove-and-drop,
        // so a set emptied by detach cannot be dropped from the map while attach is adding to it.
        synchronized (clientBinders) {
            // Creates an empty set on the first attach for this id; the add below then rejects a
            // wrapper the set already holds with a SecurityException, before any death link is
            // made.
            binderWrappers = MapUtils.getOrCompute(clientBinders, uniqueId,
                new Transformer<String, Set<ClientBinderWrapper>>() {
                    @Override
                    public Set<ClientBinderWrapper> call(String uniqueId) {
                        return new CopyOnWriteArraySet<ClientBinderWrapper>();
                    }
                });

            //purpose: unique skcSerial for same uniqueId!
            if (!binderWrappers.add(clientBinder)) throw new SecurityException("Duplicate skcSerial in multi binderWrapper !");
        }

        //clear the binder wrapper when the binder died!
        try {
            // Runs on a binder thread when the client process dies; it removes only this wrapper
            // and only the recipient it registered, through the two-argument remove, then unlinks
            // itself and just logs any failure.
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    ExtensionLog.warn("[IPCServerBinder]ClientBinder died, removed from subscribers! " + clientBinder);
                    binderWrappers.remove(clientBinder);
                    deathRecipients.remove(clientBinder, this);
                    try {
                        clientBinder.getBinder().unlinkToDeath(this, 0);
                    } catch (Throwable ignored) {
                        ExtensionLog.errorWithCause("[IPCServerBinder]ClientBinder died, unlinkToDeath error: ", ignored);
                    }
                }
            };
            // If linking fails, e.g. because the client binder is already dead, the error is
            // logged and attach still completes with the wrapper registered and no recipient
            // stored.
            clientBinder.getBinder().linkToDeath(recipient, 0);
            deathRecipients.put(clientBinder, recipient);
        } catch (Throwable ignored) {
            ExtensionLog.errorWithCause("[IPCServerBinder]attach, linkToDeath error: ", ignored);
        }

        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCServerBinder]ipcServerBinder.attach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        // callback may be null; it runs only after registration and death linking have finished.
        if (callback != null) callback.onDone();
    }

    @Override
    public void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinder, IPCCallback callback) throws RemoteException {
        String uniqueId = skcSerial.getScopeUniqueId();
        // Same lock as attach; when the last client of a scope leaves, its entry is removed, so a
        // later attach starts with a fresh set.
        synchronized (clientBinders) {
            Set<ClientBinderWrapper> binderWrappers = clientBinders.get(uniqueId);

            if (binderWrappers != null) {
                binderWrappers.remove(clientBinder);
                if (CollectionUtils.isEmpty(binderWrappers)) clientBinders.remove(uniqueId);
            }
        }

        // Runs outside the map lock; if attach stored no recipient, or the client already died and
        // its recipient removed itself, nothing is unlinked.
        IBinder.DeathRecipient recipient = deathRecipients.remove(clientBinder);
        if (recipient != null) {
            try {
                clientBinder.getBinder().unlinkToDeath(recipient, 0);
            } catch (Throwable ignored) {
                ExtensionLog.errorWithCause("[IPCServerBinder]detach, unlinkToDeath error: ", ignored);
            }
        }

        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[IPCServerBinder]ipcServerBinder.detach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        if (callback != null) callback.onDone();
    }

    @Override
    public void route(String uniqueId, String handlerHostName, IPCPack pack) throws RemoteException {
        // Passes the live map rather than a copy, so the router sees attaches and detaches that
        // happen concurrently.
        routers.get().route(clientBinders, uniqueId, handlerHostName, pack);
    }

    @Override
    public void tryLock(IPCPack pack, ResultCallback resultCallback) throws RemoteException {
        // Exceptions from the controller, such as IllegalArgumentException for a malformed pack,
        // propagate and skip the callback.
        boolean success = lockControllers.get().tryLock(pack);
        if (resultCallback != null) resultCallback.onResult(success);
    }

    @Override
    public void release(IPCPack pack, ResultCallback resultCallback) throws RemoteException {
        boolean success = lockControllers.get().release(pack);
        if (resultCallback != null) resultCallback.onResult(success);
    }

}
