package com.netease.android.extension.function;

/**
 * 工厂
 *
 * @param <R> 创建产物
 */
public interface Factory<R> {
    /**
     * 创建方法
     *
     * @return 创建结果
     */
    R call();
}
