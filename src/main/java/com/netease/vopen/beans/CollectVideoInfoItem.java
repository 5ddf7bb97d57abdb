/*
 * A collected video record; isTrans decides whether the series counts as finished.
 */
package com.netease.vopen.beans;

/**
 * Description: 视频数据类
 *
 */
@Deprecated
public class CollectVideoInfoItem {

    /** 继续播放时要用的课程内标识 */
    public String mid;
    /** 视频图片Url */
    public String picUrl;
    /** 收藏类型 */
    public int type;
    /** 公开课plid */
    public String plid;
    /** 视频名称 */
    public String title;
    /** 更新到的集数 */
    public int updateCount;
    /** 专辑包含集数 */
    public int pnumber;
    /** 来源 */
    public String source;

    /** 收藏时间 */
    public long storeTime;

    /**
     * 是否已完结视频
     *
     * @return
     */
    public boolean isTrans() {
        // Sources containing the marker text count as finished only once updateCount reaches
        // pnumber: 10 of 12 gives false, 12 of 12 gives true. A null source or any other source
        // counts as finished.
        boolean trans = false;
        if (source != null && source.contains("国外")) {
            if (updateCount >= pnumber) {
                trans = true;
            }
        } else {
            trans = true;
        }
        return trans;
    }
}
