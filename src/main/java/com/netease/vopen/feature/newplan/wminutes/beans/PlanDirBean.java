/*
 * Mutable directory header holding a title, a child count and an expanded flag.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

/**
 * 计划目录bean
 *
 */

public class PlanDirBean {
    public String title;
    public int childCount;

    public boolean isExpanded = true;
}
