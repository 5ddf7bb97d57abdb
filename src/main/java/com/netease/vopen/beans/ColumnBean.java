/*
 * Adds content, column, packet and sale-period fields to a SpecialColumnBean and exposes them
 * through IBuyInfo for the payment code; price and title come from the parent.
 */
package com.netease.vopen.beans;

import com.netease.vopen.payment.bean.IBuyInfo;

public class ColumnBean extends SpecialColumnBean implements IBuyInfo {

    public int contentId;
    public int columnId;

    public int specialType;
    public int commentCount;

    public int coursePacketId;
    public long startTime;
    public long endTime;
    public int paidOrNot;

    public boolean offline;



    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getProductId() {
        // The product id given to payment is coursePacketId, not contentId or columnId.
        return coursePacketId;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    @Override
    public String getActivityId() {
        // A column never supplies an activity id.
        return null;
    }
}
