package com.netease.android.extension.function;

/**
 * 带有两个参数、无返回值的回调
 *
 * @param <P1> 第一个参数
 * @param <P2> 第二个参数
 */
public interface BiConsumer<P1, P2> {
    /**
     * @param p1 第一个参数
     * @param p2 第二个参数
     */
    void accept(P1 p1, P2 p2);
}
