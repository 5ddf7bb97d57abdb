package com.netease.vopen.beans;

/**
 * Description: 观看记录盒子内容数据实体类
 */

public class RecordBean {

    public long   gmtCreate;   //创建时间 以毫秒为单位
    public long   gmtModified; //修改时间 以毫秒为单位
    public long   recordTime;  //观看时间 以毫秒为单位
    public int    status;
    public int    isComplete;  //观看进度 0:未完成 1:已学完
    public String id;
    public String plid;        //专辑id
    public String contentId;   //内容id
    public String ursid;       //用户id
    /**
     * contentType is a String here, while RecordListBean and RecordSyncBean use int.
     */
    public String contentType; //内容类型 1:单视频播放 2:多视频播放
    public int    playedTime;  //播放点位置 以毫秒为单位
}
