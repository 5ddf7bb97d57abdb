package com.netease.android.extension.function;

/**
 * 带有一个参数，替代了Function<Object, Object>
 *
 * @param <P> 参数
 * @param <R> 返回
 */
public interface Transformer<P, R> {
    /**
     * @param p 参数
     * @return 返回
     */
    R call(P p);
}
