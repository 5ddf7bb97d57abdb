/*
 * Holds one collected item for display, with its video detail, audio detail, play history, sync
 * flag and counts.
 */
package com.netease.vopen.beans;

import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;

public class CollectInfoItem {
    public String plid;
    public String picUrl;
    public String title;
    public DetailBean detailBean;
    public String source;

    public int type;
    public boolean isSync;  //是否为服务器收藏
    public String mStrPlayRecord;
    public int count;

    public AudioDetailBean audioDetailBean;
    public DownloadDatabase.PlayHistory coursePlayInfo;

    /** 课程更新数量 */
    public int updateCount;

    public long storeTime;

    /**
     * True only when source is non-null and contains the fixed escaped text; a null source gives
     * false.
     */
    public boolean isForeignCourse() {
        if (source != null) {
            return source.contains("\u56fd\u5916");
        }
        return false;
    }
}
