/*
 * Implements named locks shared across clients on the server. Each lock is keyed by the requesting
 * client's scope id plus the pack's string content, and is held by the caller's serial together
 * with a service id taken from the route extras. tryLock validates the pack, then finds or creates
 * the lock item and tries to take it. release runs the same checks, unlocks the item and returns
 * it to a pool. Both synchronize on the interned lock name, so a tryLock and a release on the same
 * name never interleave.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import android.os.Bundle;
import android.os.Parcelable;

import com.netease.android.extension.function.Factory;
import com.netease.android.extension.function.Transformer;
import com.netease.android.extension.servicekeeper.service.ipc.parceltype.StringParcel;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;
import com.netease.android.extension.util.CollectionUtils;
import com.netease.android.extension.util.MapUtils;
import com.netease.android.extension.util.ObjectPools;
import com.netease.android.extension.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process Lock Controller!
 *
 */
public class ProcessLockController implements LockController {

    /**
     * Maps scope id to lock name to item; items are created on demand and leave the map only on a
     * successful release.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, LockItem<String>>> locksByScope = new ConcurrentHashMap<String, ConcurrentHashMap<String, LockItem<String>>>();
    /**
     * Released items go back here for reuse, and the factory supplies new ones.
     */
    private final ObjectPools.SynchronizedPool<LockItem<String>> itemPool = new ObjectPools.SynchronizedPool<LockItem<String>>(20, new Factory<LockItem<String>>() {
        @Override
        public LockItem<String> call() {
            return new LockItem<String>();
        }
    });

    @Override
    public boolean tryLock(IPCPack pack) {
        IPCRoute ipcRoute = pack.getIpcRoute();
        SKCSerial skcSerial = ipcRoute.getFromSKCSerial();
        final String scopeUniqueId = skcSerial.getScopeUniqueId();
        // Each failed check throws IllegalArgumentException, which reaches the binder's caller
        // instead of a false result.
        if (scopeUniqueId == null) throw new IllegalArgumentException("[ProcessLockController]tryLock, scopeUniqueId is null !");

        Parcelable content = pack.getContent();
        if (!(content instanceof StringParcel)) throw new IllegalArgumentException("[ProcessLockController]tryLock, ipcPack content must instance of StringParcel !");

        String data = ((StringParcel) content).getData();
        if (StringUtils.isEmpty(data)) throw new IllegalArgumentException("[ProcessLockController]tryLock, ipcPack content is null !");

        Bundle paramExtra = ipcRoute.getParamExtra();
        if (paramExtra == null) throw new IllegalArgumentException("[ProcessLockController]tryLock, ipcPack paramExtra is null !");

        // Lock lifetime in milliseconds, 15000 when the extra is absent; the service id becomes
        // the owner tag that release must match.
        int ttl = paramExtra.getInt("LOCK__TTL", 15000);
        String serviceUniqueId = paramExtra.getString("LOCK__SERVICE_UNIQUE_ID");
        if (StringUtils.isEmpty(serviceUniqueId)) throw new IllegalArgumentException("[ProcessLockController]tryLock, ipcPack paramExtra serviceUniqueId is null !");

        // Interned strings give one monitor object per distinct name in this process, so callers
        // using equal names in different scopes also wait on each other.
        synchronized (data.intern()) {
            ConcurrentHashMap<String, LockItem<String>> locks = MapUtils.getOrCompute(locksByScope, scopeUniqueId, new Transformer<String, ConcurrentHashMap<String, LockItem<String>>>() {
                @Override
                public ConcurrentHashMap<String, LockItem<String>> call(String scopeUniqueId) {
                    return new ConcurrentHashMap<String, LockItem<String>>();
                }
            });

            LockItem<String> lockItem = locks.get(data);
            if (lockItem == null) {
                // setValue clears any owner state left from earlier use of a pooled item.
                lockItem = itemPool.acquire().setValue(data);
                locks.put(data, lockItem);
            }
            // An existing item whose ttl has lapsed is taken over by the new caller even if its
            // previous owner never released it.
            return lockItem.lock(skcSerial, serviceUniqueId, ttl);
        }
    }

    @Override
    public boolean release(IPCPack pack) {
        IPCRoute ipcRoute = pack.getIpcRoute();
        SKCSerial skcSerial = ipcRoute.getFromSKCSerial();
        // Same checks as tryLock, except that no ttl is read.
        final String scopeUniqueId = skcSerial.getScopeUniqueId();
        if (scopeUniqueId == null) throw new IllegalArgumentException("[ProcessLockController]release, scopeUniqueId is null !");

        Parcelable content = pack.getContent();
        if (!(content instanceof StringParcel)) throw new IllegalArgumentException("[ProcessLockController]release, ipcPack content must instance of StringParcel !");

        Bundle paramExtra = ipcRoute.getParamExtra();
        if (paramExtra == null) throw new IllegalArgumentException("[ProcessLockController]release, ipcPack paramExtra is null !");

        String serviceUniqueId = paramExtra.getString("LOCK__SERVICE_UNIQUE_ID");
        if (StringUtils.isEmpty(serviceUniqueId)) throw new IllegalArgumentException("[ProcessLockController]release, ipcPack paramExtra serviceUniqueId is null !");

        String data = ((StringParcel) content).getData();
        if (StringUtils.isEmpty(data)) throw new IllegalArgumentException("[ProcessLockController]release, ipcPack content is null !");

        synchronized (data.intern()) {
            ConcurrentHashMap<String, LockItem<String>> locks = locksByScope.get(scopeUniqueId);
            // With no locks for the scope, or no item under this name, there is nothing to
            // release, and the result is false rather than an exception.
            if (CollectionUtils.isEmpty(locks)) return false;

            LockItem<String> lockItem = locks.get(data);
            if (lockItem == null) return false;

            // Throws SecurityException when a different serial or service id holds the item;
            // expiry is not checked, so an owner whose ttl has lapsed can still release as long as
            // nobody has relocked.
            boolean success = lockItem.unlock(skcSerial, serviceUniqueId);
            // unlock either throws or returns true, so on success the item leaves the map and
            // returns to the pool, and the next tryLock for this name starts with a new item.
            if (success) {
                locks.remove(data);
                itemPool.release(lockItem);
            }
            return success;

        }
    }

}
