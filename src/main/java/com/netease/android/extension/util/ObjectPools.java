/*
 * Fixed-capacity object pools that hand out recycled instances and fall back to the factory when
 * empty. SimplePool keeps pooled objects in an array used as a stack: acquire takes from the top
 * and release pushes onto it. SynchronizedPool wraps both calls in one private lock so the pool
 * can be shared across threads.
 */
package com.netease.android.extension.util;

import com.netease.android.extension.function.Factory;

public final class ObjectPools {
    public static class SimplePool<T> {
        private final Object[] pool;
        private Factory<T> factory;
        /**
         * Number of pooled objects: slots 0 to size-1 are filled and the remaining slots are null.
         */
        private int size;

        public SimplePool(int maxPoolSize, Factory<T> factory) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                this.pool = new Object[maxPoolSize];
                this.factory = factory;
            }
        }

        @SuppressWarnings("unchecked")
        public T acquire() {
            if (this.size > 0) {
                // Takes the most recently released object and nulls its slot so the pool no longer
                // keeps a reference to it.
                int lastPooledIndex = this.size - 1;
                Object instance = this.pool[lastPooledIndex];
                this.pool[lastPooledIndex] = null;
                --this.size;
                return (T) instance;
            } else {
                return factory.call();
            }
        }

        /**
         * Returns false and keeps nothing if the object is already pooled (compared by identity)
         * or the pool is full; for example, with capacity 2 and two objects pooled, releasing a
         * third returns false.
         */
        public boolean release(T instance) {
            if (this.isInPool(instance)) {
                return false;
            } else if (this.size < this.pool.length) {
                this.pool[this.size] = instance;
                ++this.size;
                return true;
            } else {
                return false;
            }
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < this.size; ++i) {
                if (this.pool[i] == instance) {
                    return true;
                }
            }

            return false;
        }
    }

    public static class SynchronizedPool<T> extends ObjectPools.SimplePool<T> {
        /**
         * A dedicated lock object, so outside code that synchronizes on the pool instance does not
         * contend with acquire or release.
         */
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize, Factory<T> factory) {
            super(maxPoolSize, factory);
        }

        @Override
        public T acquire() {
            synchronized (this.lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T instance) {
            synchronized (this.lock) {
                return super.release(instance);
            }
        }
    }
}
