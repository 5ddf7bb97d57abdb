/*
 * Carries two public int values, first and second, as one event payload.
 */
package com.netease.vopen.event;

/**
 * 事件Int对
 */
public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
