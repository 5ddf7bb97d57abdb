/*
 * Serializable pair of an isLast flag and a message text, each read and written through plain
 * accessors; until set they are false and null.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import java.io.Serializable;

/**
 *
 * 离开计划提醒
 */

public class PlanQuiteWarmingBean implements Serializable {

    /**
     * Kept at 1 so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private boolean isLast;
    private String msg;

    public boolean isIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
