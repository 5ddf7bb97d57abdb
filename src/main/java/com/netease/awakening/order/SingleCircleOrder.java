/*
 * Order mode 2: getNextIndex hands back the current index for any queue size.
 */
package com.netease.awakening.order;

/**
 * Repeats the current item.
 */
public class SingleCircleOrder implements IOrder {
    @Override
    public int getOrderMode() {
        return 2;
    }

    @Override
    public int getNextIndex(int size, int current) {
        return current;
    }
}
