/*
 * Wraps a list of LiveCourseInfo with a total count and a top redirect string.
 */
package com.netease.vopen.feature.pay.beans;

import java.util.List;

public class PayLiveBean {

    public List<LiveCourseInfo> list;

    /** 未上期训练营（头部）是否显示数量 */
    public int total;
    /** 一条跳转 */
    public String topRedirect;
}
