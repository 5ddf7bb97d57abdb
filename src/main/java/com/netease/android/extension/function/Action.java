package com.netease.android.extension.function;

/**
 * 空回调
 */
public interface Action {
    /**
     * 回调方法
     */
    void call();
}
