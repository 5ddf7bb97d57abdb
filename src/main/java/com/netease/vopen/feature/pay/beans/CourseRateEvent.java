package com.netease.vopen.feature.pay.beans;

/**
 * EventBus event of the course review. type 1 = a review was saved.
 */
public class CourseRateEvent {
    public int type;
}
