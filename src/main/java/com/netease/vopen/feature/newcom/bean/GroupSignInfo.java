/*
 * Holds a user's sign-in counts in a group: total days and consecutive days. It is Serializable so
 * GroupBasicInfo can write it into a Parcel.
 */
package com.netease.vopen.feature.newcom.bean;

import java.io.Serializable;

public class GroupSignInfo implements Serializable {

    private int totalSign;// 总签到天数
    private int continuitySign;//连续签到天数

    /**
     * The "days" accessors read and write totalSign and continuitySign. The accessor names and
     * field names differ.
     */
    public int getTotalDays() {
        return totalSign;
    }

    public void setTotalDays(int totalDays) {
        this.totalSign = totalDays;
    }

    public int getContinuityDays() {
        return continuitySign;
    }

    public void setContinuityDays(int continuityDays) {
        this.continuitySign = continuityDays;
    }
}
