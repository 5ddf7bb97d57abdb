package com.netease.mint.platform.common;

/**
 * Hands one result back to the caller (a dialog's choice, a request's outcome).
 */
public interface ResultCallback<T> {
    void callBack(T result);
}
