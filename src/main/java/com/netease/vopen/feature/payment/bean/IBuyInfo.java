package com.netease.vopen.feature.payment.bean;

import java.io.Serializable;

/**
 * 购买信息: what the order page needs to know about the product being bought.
 */
public interface IBuyInfo extends Serializable {

    long getPrice();

    long getStartTime();

    long getEndTime();

    int getProductId();

    String getCourseTitle();

    String getActivityId();

    int getCoursePriorityType();

    int getUpdateMarkingState();

    int getUseStudyCoin();

    boolean hasPrivilege();
}
