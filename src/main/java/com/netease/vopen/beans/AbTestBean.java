package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * 实验参数bean
 */

public class AbTestBean implements Serializable {

    /** json key key */
    private String key;
    /** json status status */
    private int status;

    /**
     * 获取abtest key
     * @return String
     */
    public String getKey() {
        // There are no setters, so key and status can only be set by reflection, for example by
        // JSON parsing.
        return key;
    }

    /**
     * 获取abtest status
     * @return int
     */
    public int getStatus() {
        return status;
    }

}
