/*
 * Contract for the server-side fan-out: given the map from scope unique id to attached client
 * binders, deliver a pack under a handler name to the clients of that scope.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.router;

import android.os.RemoteException;

import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import java.util.Map;
import java.util.Set;

/**
 * Hands a pack to the attached clients of a scope.
 */
public interface IPCRouter {
    void route(Map<String, Set<ClientBinderWrapper>> clientBinders, String uniqueId, String handlerHostName, IPCPack pack) throws RemoteException;
}
