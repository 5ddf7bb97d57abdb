package com.netease.android.extension.d;

/**
 * 空回调
 */
public interface Action {
    /**
     * 回调方法
     */
    void call();
}
