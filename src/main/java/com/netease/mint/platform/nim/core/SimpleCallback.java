package com.netease.mint.platform.nim.core;

/**
 * Hears how a chat-room request ended: whether it succeeded, and its result or error message.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, Object result);
}
