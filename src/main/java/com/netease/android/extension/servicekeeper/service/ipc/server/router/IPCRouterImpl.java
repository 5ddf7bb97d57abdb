/*
 * Looks up the client set for the scope id in the given map, walks a snapshot of it, and forwards
 * the pack through each client's own IPCTransport binder, keeping the same scope id and handler
 * name.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.router;

import com.netease.android.extension.log.ExtensionLog;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCTransport;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Sends the pack to every client attached under the scope's unique id, except its sender; a client that fails is
 * logged and the others still get it.
 */
public class IPCRouterImpl implements IPCRouter {

    @Override
    public void route(Map<String, Set<ClientBinderWrapper>> clientBinders, String uniqueId, String handlerHostName, IPCPack pack) {
        Set<ClientBinderWrapper> clients = clientBinders.get(uniqueId);
        // No client has attached under this scope id, so nothing is sent.
        if (clients == null) return;
        // The loop walks a copy, so changes to the live set made while binder calls run do not
        // affect this iteration.
        for (ClientBinderWrapper client : new ArrayList<ClientBinderWrapper>(clients)) {
            // The sender is skipped only when both the pack's route and the client's serial are
            // present; if either is null, that client receives the pack even if it is the sender.
            if (pack.getIpcRoute() != null && client.getSkcSerial() != null
                    && client.getSkcSerial().equals(pack.getIpcRoute().getFromSKCSerial())) {
                continue;
            }
            try {
                // The client's binder is wrapped as a transport proxy, so this route call runs in
                // the client's process.
                IPCTransport.Stub.asInterface(client.getBinder()).route(uniqueId, handlerHostName, pack);
            } catch (Throwable e) {
                // Catching Throwable means one dead or failing client only costs a log line, and
                // the loop continues with the next client.
                ExtensionLog.errorWithCause("[IPCRouterImpl]route to " + client + " failed: ", e);
            }
        }
    }
}
