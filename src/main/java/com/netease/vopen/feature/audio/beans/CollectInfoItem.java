/*
 * Plain data holder for one collection-list entry, carrying its detail beans, display fields,
 * store time, update count, sync state and the course play history record; it has no behavior.
 */
package com.netease.vopen.feature.audio.beans;

import com.netease.vopen.db.DownloadDatabase;

/**
 * 收藏项实体类 用于收藏列表数据
 */
public class CollectInfoItem {
    public DetailBean detailBean;
    public AudioDetailBean audioDetailBean;//专辑信息
    public int type;
    public String source;//收藏来源
    public String plid;
    public String picUrl;
    public String title;
    public int count;
    public long storeTime;//收藏时间
    public int updateCount;//更新专辑数量
    public boolean isSync;//是否正在同步
    public String mStrPlayRecord;

    public DownloadDatabase.PlayHistory coursePlayInfo;//订阅课程包的信息
}
