package com.netease.vopen.feature.newcom.bean;

import java.io.Serializable;

/**
 * Sign-in days of the user in a group: in a row and in total.
 */
public class SignInfo implements Serializable {

    private int continuityDays;
    private int totalDays;

    public int getContinuityDays() {
        return continuityDays;
    }

    public void setContinuityDays(int continuityDays) {
        this.continuityDays = continuityDays;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }
}
