/*
 * Hands out reusable PoolObject instances from a fixed-size array, which it fills by cloning a
 * template through newInstance. obtain pops from the top index, and an empty pool is refilled with
 * fresh instances instead of growing. The fill factor controls how many instances each refill
 * creates. create is the only way to build a pool, and it gives each pool a sequential id under
 * the class lock.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.chart.utils;

/**
 * This class represents a pool that holds a certain number of objects that can be reused rather than instantiated.
 * Objects must extend the PoolObject class in order to be recycled.
 */
@SuppressWarnings("WeakerAccess")
public class ObjectPool<T extends ObjectPool.PoolObject> {

    public static abstract class PoolObject {

        public static int UNSET = -1;
        int state = UNSET;

        protected abstract PoolObject newInstance();
    }

    /**
     * Counts pools made by create and supplies the next poolId; it is shared by all pools and
     * changed only inside the synchronized create.
     */
    private static int created = 0;

    public static synchronized ObjectPool create(int capacity, PoolObject object) {
        ObjectPool pool = new ObjectPool(capacity, object);
        pool.poolId = created;
        created++;
        return pool;
    }

    private int poolId;
    private int capacity;
    private Object[] pool;
    private int available;
    private T template;
    private float fillFactor;

    private ObjectPool(int capacity, T object) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Object Pool must be instantiated with a capacity greater than 0!");
        }

        this.capacity = capacity;
        pool = new Object[this.capacity];
        available = 0;
        template = object;
        fillFactor = 1f;
        //填满对象池
        fillPool();
    }

    /**
     * Clamps the factor to the range 0 to 1; it affects only later refills, because the
     * constructor has already filled with factor 1.
     */
    public void setFillFactor(float fillFactor) {
        if (fillFactor > 1) {
            fillFactor = 1;
        } else if (fillFactor < 0) {
            fillFactor = 0;
        }
        this.fillFactor = fillFactor;
    }

    private void fillPool() {
        fillPool(fillFactor);
    }

    private void fillPool(float ratio) {
        // Example: capacity 32 with ratio 0.5 gives 16, and ratio 0 still gives 1 because of the
        // lower clamp.
        int size = (int) (capacity * ratio);

        if (size < 1) {
            size = 1;
        } else if (size > capacity) {
            size = capacity;
        }
        for (int i = 0; i < size; i++) {
            pool[i] = template.newInstance();
        }
        // available holds the index of the top filled slot, so -1 means empty.
        available = size - 1;
    }

    public synchronized T obtain() {
        //在这里会判断如果对象池已经被使用完，则重新填满
        if (available == -1) {
            // Refilling replaces slots 0 to size - 1 with new instances, so objects handed out
            // earlier are not reused.
            fillPool();
        }
        // Clears the object's state to UNSET before handing it out.
        PoolObject result = ((PoolObject) pool[available]);
        result.state = PoolObject.UNSET;
        available--;
        return (T) result;
    }
}
