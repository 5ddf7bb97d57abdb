package com.netease.vopen.beans;

/**
 * 收藏转换对象, 保存收藏信息
 */
public class StoreSyncBean {
    /**
     * 专辑id
     */
    public String plid;
    /**
     * 收藏时间
     */
    public long storeTime;
    /**
     * 收藏类型
     */
    public int type;
}
