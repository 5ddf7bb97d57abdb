package com.netease.awakening.order;

/**
 * Plays the queue in order and ends after the last item.
 */
public class SequenceOrder implements IOrder {
    @Override
    public int getOrderMode() {
        return 0;
    }

    @Override
    public int getNextIndex(int size, int current) {
        return current + 1;
    }
}
