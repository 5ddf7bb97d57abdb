package com.netease.android.extension.servicekeeper.service.ipc.listener;

/**
 * Events of the link to the IPC service.
 */
public interface IpcListener {
    void onConnected();

    void onDisconnected();

    void onBinderDied();

    /** The link is being made again after the IPC service's binder died. */
    void onRetry();
}
