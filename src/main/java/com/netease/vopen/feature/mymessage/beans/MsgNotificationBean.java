package com.netease.vopen.feature.mymessage.beans;

import java.io.Serializable;

/**
 * 消息中心通知(关注/粉丝)列表的一条: who did it, what it says and whether the user follows them.
 * type 46 points at a course list (courseListKey), type 47 at a note (targetId).
 */
public class MsgNotificationBean implements Serializable {
    private int id;             //消息id
    private int type;           //通知类型
    private String userId;      //发起人uuid
    private String userName;    //发起人昵称
    private String headImg;     //发起人头像
    private String content;     //通知文字
    private long time;          //通知时间
    private int isFocus;        //是否已关注 1已关注
    private int isRead;         //是否已读 1表示已读
    private String courseListKey;
    public String targetId;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getCourseListKey() {
        return courseListKey;
    }
}
