/*
 * A two-float point handed out from a shared pool of 32; obtain takes a pooled instance and
 * overwrites its coordinates.
 */
package com.netease.vopen.wminutes.widget.chart.render;

public class ChartPoint extends ObjectPool.Poolable{
    private static ObjectPool<ChartPoint> pool = ObjectPool.create(
            32, new ChartPoint(0f, 0f));

    static {
        // This only affects later refills, because the pool was already filled to full capacity
        // when it was created.
        pool.setFillFactor(0.5f);
    }

    public float x;
    public float y;

    public ChartPoint() {

    }

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static ChartPoint obtain(float x, float y){

        ChartPoint point = pool.acquire();
        point.x = x;
        point.y = y;

        return point;
    }

    @Override
    protected ObjectPool.Poolable newInstance() {
        return new ChartPoint(0,0);
    }
}
