/*
 * Grants and releases named locks described by an IPC pack, reporting whether each operation
 * succeeded.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

/**
 * Lock Controller!
 *
 */
public interface LockController {

    boolean tryLock(IPCPack ipcPack);

    boolean release(IPCPack ipcPack);

}
