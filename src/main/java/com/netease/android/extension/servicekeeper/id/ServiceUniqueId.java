package com.netease.android.extension.servicekeeper.id;

/**
 * The kinds of service a ServiceKeeperController keeps; each request names the kind that serves it.
 */
public enum ServiceUniqueId {
    PROXY_SERVICE_UNIQUE_ID,
    OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_LOCK_UNIQUE_ID
}
