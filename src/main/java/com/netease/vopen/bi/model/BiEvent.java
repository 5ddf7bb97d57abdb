/*
 * Serializable event record holding a Long timeId and an arbitrary parameters object, rendered on
 * one line by toString.
 */
package com.netease.vopen.bi.model;

import java.io.Serializable;

public class BiEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 时间和id
     */
    public Long timeId;
    /**
     * 事件参数
     */
    public Object parameters;

    @Override
    public String toString() {
        // A null timeId or null parameters prints as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("timeId: ").append(timeId).append(" ");
        sb.append("parameters: ").append(parameters);
        return sb.toString();
    }
}
