/*
 * Adapts a special column to the IBuyInfo interface from the payment package. Start and end times
 * come straight from this class's own fields. The remaining IBuyInfo getters return fixed values
 * of null, 0 or false, so these values never change from one column to another.
 */
package com.netease.vopen.feature.column;

import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.feature.payment.bean.IBuyInfo;

/**
 * Exposes a column as IBuyInfo. Price and title come from SpecialColumnBean, and the product id is
 * coursePacketId. buyStatus is 1 once the column is bought.
 */
public class ColumnBean extends SpecialColumnBean implements IBuyInfo {

    /**
     * These ids are separate from coursePacketId; none of them is reported through IBuyInfo.
     */
    public int contentId;
    public int columnId;

    public int specialType;
    public int commentCount;

    public int coursePacketId;
    public long startTime;
    public long endTime;
    public int buyStatus;

    /**
     * Set by callers; no IBuyInfo getter here reads it.
     */
    public boolean offline;



    @Override
    public long getPrice() {
        // The price field is inherited from SpecialColumnBean and is returned unchanged.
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
        return coursePacketId;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    /**
     * Always null here, so any caller that reads the activity id must accept null.
     */
    @Override
    public String getActivityId() {
        return null;
    }

    /**
     * This getter and the three below return constants, so priority type, update marking,
     * study-coin use and privilege are the same for every column.
     */
    @Override
    public int getCoursePriorityType() {
        return 0;
    }

    @Override
    public int getUpdateMarkingState() {
        return 0;
    }

    @Override
    public int getUseStudyCoin() {
        return 0;
    }

    @Override
    public boolean hasPrivilege() {
        return false;
    }
}
