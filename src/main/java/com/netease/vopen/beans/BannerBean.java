/*
 * Carries one home-page banner entry and exposes it through IActionBean, so it can be handled like
 * other actionable items, while the EVTimeTracker fields keep its exposure timestamps. Most
 * getters return a field directly. getUrl and getTag pick a fallback value, and getSubscribeid,
 * getKeyWord and getColumn return fixed values.
 */
package com.netease.vopen.beans;

import android.text.TextUtils;

import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.io.Serializable;

/**
 * 首页banner 列表bean
 */
public class BannerBean implements IActionBean, EVTimeTracker, Serializable {

    /** banner pic */
    public String image;
    /** banner type */
    public int type;
    /** banner typeid */
    public String typeid;
    /** banner pageurl */
    public String pageurl;
    /** 课程type */
    public String courseType;
    /** 直播状态type */
    public String liveStatus;
    /** plid */
    public String plid;
    /** title */
    public String title;
    /** column **/
    private String column = "";
    /** keyword **/
    private String keyword = "";

    /** 微博昵称 **/
    public String weiboName;
    /** 微博地址 **/
    public String weiboUrl;

    /** 描述 **/
    public String desc;

    /** 开始时间 **/
    public long startTime;
    public long modifyTime;

    /** 事件begin time */
    public long evBeginTime;

    public long refreshTime;

    /**
     * Set and read only through setBeanOuterGalaxy and getBeanOuterGalaxy; stays null until set.
     */
    private GalaxyBean galaxyBean;

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContentId() {
        return typeid;
    }

    @Override
    public String getPid() {
        return plid;
    }

    /**
     * Falls back to typeid when pageurl is null or empty, and writes that value into pageurl, so
     * later calls and direct field reads see it too. Example: pageurl "" and typeid "abc" returns
     * "abc", and pageurl becomes "abc".
     */
    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(pageurl)) {
            pageurl = typeid;
        }
        return pageurl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Only a null courseType falls back to title; an empty courseType is returned as is.
     */
    @Override
    public String getTag() {
        return courseType == null ? title : courseType;
    }

    @Override
    public String getPic() {
        return image;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        refreshTime = time;
    }
}
