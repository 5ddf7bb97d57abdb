/*
 * Directory header for plan contents: a title, a child count and an expanded flag that starts out
 * true.
 */
package com.netease.vopen.wminutes.beans;

public class PlanDirBean {

    /**
     * title : 重点知识和技能
     * childCount : 6
     */

    public String title;
    public int childCount;
    public boolean isExpanded=true;
}
