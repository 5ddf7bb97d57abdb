package com.netease.android.extension.expiry;

/**
 * 过期计算的接口抽象
 *
 * @param <Data> 需要计算过期的数据类型
 */
public interface ExpiryPolicy<Data> {
    /**
     * @return 判断该对象是否已经过期
     */
    boolean isExpired();
}
