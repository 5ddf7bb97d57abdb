package com.netease.android.extension.servicekeeper.exception;

/**
 * A service keeper could not serve a request (no keeper for its id, or the keeper refused it).
 */
public class ServiceKeeperException extends Exception {

    public ServiceKeeperException(String message) {
        super(message);
    }
}
