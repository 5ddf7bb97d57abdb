/*
 * Room-information response extending CommonBean that groups the user's HQ account, a status int,
 * the current and preview activities, and a week rank. It also holds the user and anchor, the
 * room, a recommendation, stream and share strings, a heartbeat value and the server time. Every
 * field has a getter and setter and no default, so objects and lists are null and numbers are zero
 * until set.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

import java.util.List;

public class HQLiveRoomInfoBean extends CommonBean {
    private HQUserAccountBean hqUserAccount;
    private int hqStatus;
    private HQActivityBean hqActivity;
    private List<HQActivityBean> previewActivityList;
    private int weekRank;
    private User user;
    private String pullUrl;//直播地址
    private String sdkShareTitle;//分享名称

    private User anchor;
    private Room room;
    private Recommend recommend;
    /**
     * heartbeatTime is an int, while serverTime is a long.
     */
    private int heartbeatTime;

    public Recommend getRecommend() {
        return recommend;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    /**
     * Declared after the recommend accessors, but otherwise an ordinary field; toString prints it
     * last.
     */
    private long serverTime;//服务器时间

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public HQUserAccountBean getHqUserAccount() {
        return hqUserAccount;
    }

    public void setHqUserAccount(HQUserAccountBean hqUserAccount) {
        this.hqUserAccount = hqUserAccount;
    }

    public int getHqStatus() {
        return hqStatus;
    }

    public void setHqStatus(int hqStatus) {
        this.hqStatus = hqStatus;
    }

    public HQActivityBean getHqActivity() {
        return hqActivity;
    }

    public void setHqActivity(HQActivityBean hqActivity) {
        this.hqActivity = hqActivity;
    }

    public List<HQActivityBean> getPreviewActivityList() {
        return previewActivityList;
    }

    public void setPreviewActivityList(List<HQActivityBean> previewActivityList) {
        this.previewActivityList = previewActivityList;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getSdkShareTitle() {
        return sdkShareTitle;
    }

    public void setSdkShareTitle(String sdkShareTitle) {
        this.sdkShareTitle = sdkShareTitle;
    }

    public User getAnchor() {
        return anchor;
    }

    public void setAnchor(User anchor) {
        this.anchor = anchor;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    /**
     * Prints every field except recommend. Nested beans such as hqUserAccount appear through their
     * own toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "HQLiveRoomInfoBean{" +
                "hqUserAccount=" + hqUserAccount +
                ", hqStatus=" + hqStatus +
                ", hqActivity=" + hqActivity +
                ", previewActivityList=" + previewActivityList +
                ", weekRank=" + weekRank +
                ", user=" + user +
                ", pullUrl='" + pullUrl + '\'' +
                ", sdkShareTitle='" + sdkShareTitle + '\'' +
                ", anchor=" + anchor +
                ", room=" + room +
                ", heartbeatTime=" + heartbeatTime +
                ", serverTime=" + serverTime +
                '}';
    }
}
