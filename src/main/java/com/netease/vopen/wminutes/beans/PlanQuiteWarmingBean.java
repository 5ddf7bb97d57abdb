/*
 * Serializable pair of an isLast flag and a message string, exposed through plain getters and
 * setters.
 */
package com.netease.vopen.wminutes.beans;

import java.io.Serializable;

public class PlanQuiteWarmingBean implements Serializable {

    /**
     * A fixed version id keeps serialized forms readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * isLast : false
     * msg : 本门已退订
     */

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
