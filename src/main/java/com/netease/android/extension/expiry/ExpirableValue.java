/*
 * Holds a value that a Factory computes on demand and computes again whenever the value is null or
 * the subclass's isExpired returns true. The threadSafe flag decides how get works: it uses a
 * double-checked locked path or a plain unlocked path, and reset clears the value in the same way.
 * Subclasses supply isExpired and the onCreated and onCleared hooks, which run right after each
 * computation and each reset.
 */
package com.netease.android.extension.expiry;

import com.netease.android.extension.function.Factory;

/**
 * 这是一个会过期的值，经常用于实现需要缓存的值
 *
 * @param <T> 值
 */
public abstract class ExpirableValue<T> implements ExpiryPolicy<T> {
    /**
     * 值
     */
    protected volatile T value;
    /**
     * 是否线程安全，默认是线程安全的
     */
    private boolean threadSafe;
    private Factory<T> calculator;

    public ExpirableValue(Factory<T> Calculator) {
        this(true, Calculator);
    }

    /**
     * The null check runs after the fields are assigned, but a null factory still throws
     * IllegalArgumentException before the object can be used.
     */
    public ExpirableValue(boolean threadSafe, Factory<T> calcTargetFunc) {
        this.threadSafe = threadSafe;
        this.calculator = calcTargetFunc;
        if (calcTargetFunc == null) {
            throw new IllegalArgumentException("calcTargetFunc is null!");
        }
    }

    public final T get() {
        return threadSafe ? getSynchronized() : getUnsynchronized();
    }

    private T getSynchronized() {
        T result = value;
        if (result == null || isExpired()) {
            // Double-checked: the unlocked read is fast once a value exists, and the second check
            // inside the lock keeps two threads from computing at once; onCreated also runs while
            // the lock is held.
            synchronized (this) {
                result = value;
                if (result == null || isExpired()) {
                    // A null result from the factory is stored as is, so the next get calls the
                    // factory again.
                    value = calculator.call();
                    result = value;
                    onCreated();
                }
            }
        }
        return result;
    }

    private T getUnsynchronized() {
        if (value == null || isExpired()) {
            value = calculator.call();
            onCreated();
        }
        return value;
    }

    public void reset() {
        if (threadSafe) {
            resetSynchronized();
        } else {
            resetUnsynchronized();
        }
    }

    private void resetUnsynchronized() {
        value = null;
        onCleared();
    }

    private void resetSynchronized() {
        synchronized (this) {
            value = null;
            onCleared();
        }
    }

    /**
     * 当值被创建
     */
    protected abstract void onCreated();

    /**
     * 当值被销毁
     */
    protected abstract void onCleared();
}
