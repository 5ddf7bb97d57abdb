package com.netease.vopen.beans;

/**
 * 订阅章节目录数据
 */
public class PlanDirBean {
    // 是否展开 默认展开 可以折叠收起
    public boolean isExpanded = true;
    // 是否锁定 默认不锁定
    public boolean isLocked = false;

    /*服务端数据 Start*/
    public long         directoryId;
    /**
     * Only these fields come from the server; the flags above keep their defaults unless set.
     */
    public String       title;
    public int          childCount;
    /*服务端数据 End*/

}
