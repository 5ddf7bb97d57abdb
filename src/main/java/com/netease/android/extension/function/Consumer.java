package com.netease.android.extension.function;

/**
 * 带有一个参数，替代了Function<Object, Void>
 *
 * @param <P> 参数
 */
public interface Consumer<P> {
    /**
     * @param p 参数
     */
    void call(P p);
}
