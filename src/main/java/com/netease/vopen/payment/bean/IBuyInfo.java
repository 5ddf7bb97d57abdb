/*
 * Getter-only contract for a purchasable item: activity, title, price, time window and product id.
 */
package com.netease.vopen.payment.bean;

import java.io.Serializable;

public interface IBuyInfo extends Serializable {
    String getActivityId();

    String getCourseTitle();

    long getPrice();

    long getStartTime();

    long getEndTime();

    int getProductId();
}
