/*
 * Pooled holder for a two-float point that callers get through obtain instead of allocating. The
 * shared pool starts with 32 instances. After the fill factor is lowered to 0.5, each refill
 * creates 16 more.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.chart.utils;

/**
 * 自定义的类，用于接管Point
 */
@SuppressWarnings("WeakerAccess")
public class PooledPoint extends ObjectPool.PoolObject {

    /**
     * The template exists only so the pool can call newInstance on it; its coordinates are not
     * copied.
     */
    private static ObjectPool<PooledPoint> POOL = ObjectPool.create(32, new PooledPoint(0, 0));

    static {
        // Runs after the constructor has already filled all 32 slots, so the factor governs only
        // later refills.
        POOL.setFillFactor(0.5f);
    }

    public float valueX;
    public float valueY;

    public PooledPoint() {
    }

    public PooledPoint(float valueX, float valueY) {
        this.valueX = valueX;
        this.valueY = valueY;
    }

    /**
     * Overwrites both coordinates, because a pooled instance keeps the values from its last use.
     */
    public static PooledPoint obtain(float valueX, float valueY) {

        PooledPoint result = POOL.obtain();
        result.valueX = valueX;
        result.valueY = valueY;
        return result;
    }

    @Override
    protected ObjectPool.PoolObject newInstance() {
        return new PooledPoint(0.0f, 0.0f);
    }
}
