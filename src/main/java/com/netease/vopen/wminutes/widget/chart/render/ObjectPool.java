/*
 * Pre-allocates Poolable objects by asking a factory instance for new ones, then hands them out
 * from the top of an array. acquire decrements the available index. When the index reaches -1,
 * acquire refills the array in place, creating a share of capacity set by the fill factor.
 */
package com.netease.vopen.wminutes.widget.chart.render;

public class ObjectPool<T extends ObjectPool.Poolable> {
    private int poolId;
    // object capacity of the pool
    private int capacity;
    // array of objects in the pool
    private Object[] objects;
    // index of the last available object, -1 when empty
    private int available;

    private float fillFactor;
    private T factory;
    private static int nextPoolId = 0;

    /**
     * Creates a pool and assigns it the next pool id.
     *
     * @param factory instance used to create new pool objects
     */
    public static synchronized ObjectPool create(int count,Poolable factory) {
        ObjectPool pool = new ObjectPool(count, factory);
        pool.poolId = nextPoolId;
        ++nextPoolId;
        return pool;
    }


    private ObjectPool(int count, T factory) {
        if (count <= 0) {
            throw new IllegalArgumentException(
                    "Object Pool must be instantiated with a capacity " +
                            "greater than 0!");
        }

        this.capacity = count;
        this.objects = new Object[capacity];
        this.available = 0;
        this.factory = factory;
        fillFactor = 1.0f;

        // fillFactor is 1.0 at this point, so a new pool starts with every slot filled and
        // available at capacity - 1.
        refill();
    }

    /**
     * Values are clamped to the range 0 to 1.
     */
    public void setFillFactor(float fillFactor) {
        if (fillFactor > 1.0f) {
            fillFactor = 1.0f;
        } else if (fillFactor < 0.0f) {
            fillFactor = 0.0f;
        }

        this.fillFactor = fillFactor;
    }

    private void refill() {
        fillTo(fillFactor);
    }

    private void fillTo(float fillFactor) {
        // For example, capacity 32 and factor 0.5 give 16 new objects and available 15; a factor
        // of 0 still creates one object.
        int end = (int) ((float) capacity * fillFactor);
        if (end < 1) {
            end = 1;
        } else if (end > capacity) {
            end = capacity;
        }

        for (int i = 0; i < end; i++) {
            objects[i] = factory.newInstance();
        }
        end--;

        this.available = end;
    }

    public synchronized T acquire() {
        if (available == -1) {
            refill();
        }

        Poolable p;
        p = (Poolable) objects[available];

        p.owner = Poolable.unowned;
        available--;
        return (T) p;
    }

    public static abstract class Poolable {

        protected abstract Poolable newInstance();

        public static int unowned = -1;
        int owner = unowned;
    }
}
