package com.netease.awakening.order;

import java.util.Random;

/**
 * Picks any other item of the queue at random; a one-item queue repeats it.
 */
public class RandomOrder implements IOrder {
    private final Random mRandom = new Random();

    @Override
    public int getOrderMode() {
        return 1;
    }

    @Override
    public int getNextIndex(int size, int current) {
        if (size <= 1) {
            return current;
        }
        int next = mRandom.nextInt(size - 1);
        return next >= current ? next + 1 : next;
    }
}
