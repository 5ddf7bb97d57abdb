/*
 * Holds one stored analytics record: the time it was saved and its content, which BiCollector sets
 * to the event map or to an empty string.
 */
package com.netease.vopen.bi.model;

import java.io.Serializable;

public class BiData implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long timestamp;          // 打点时间戳
    public Object parameters;       // 打点内容

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("timeId: ").append(timestamp);
        result.append(" parameters: ").append(parameters);
        return result.toString();
    }
}
