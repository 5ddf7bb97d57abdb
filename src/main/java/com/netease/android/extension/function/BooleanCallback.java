package com.netease.android.extension.function;

/**
 * 带boolean的回调
 */
public interface BooleanCallback {
    /**
     * @param value Boolean值
     */
    void call(boolean value);
}
