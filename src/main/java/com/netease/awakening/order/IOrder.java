package com.netease.awakening.order;

/**
 * Play order of the queue. Modes: 0 sequence, 1 random, 2 single circle.
 */
public interface IOrder {
    int getOrderMode();

    /**
     * The index to play after current in a queue of size items; outside 0..size-1 means none.
     */
    int getNextIndex(int size, int current);
}
