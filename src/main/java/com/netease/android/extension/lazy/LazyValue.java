/*
 * Caches a factory's value with no expiry, because isExpired always returns false. The factory
 * runs only while the value is null, which is on the first get or after reset, and the thread-safe
 * locking path is used.
 */
package com.netease.android.extension.lazy;

import com.netease.android.extension.expiry.ExpirableValue;
import com.netease.android.extension.function.Factory;

/**
 * 这是一个懒加载值，基于ExpirableValue实现，永不过期。
 *
 * @param <T> 值
 */
public class LazyValue<T> extends ExpirableValue<T> {
    public LazyValue(Factory<T> calcTargetFunc) {
        super(calcTargetFunc);
    }

    /**
     * @return 值是否尚未被创建
     */
    public boolean isUninitialized() {
        // True before the first get and again after each reset.
        return value == null;
    }

    @Override
    protected void onCreated() {
    }

    @Override
    protected void onCleared() {
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
