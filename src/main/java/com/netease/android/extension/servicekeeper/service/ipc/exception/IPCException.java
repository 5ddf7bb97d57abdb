package com.netease.android.extension.servicekeeper.service.ipc.exception;

/**
 * An IPC call could not be made: no connection to the IPC service yet, or the remote call failed.
 */
public class IPCException extends Exception {

    public IPCException(String message) {
        super(message);
    }

    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
