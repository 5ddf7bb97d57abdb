/*
 * Serializable input for starting a publish job, filled with chained setters that each return
 * this, as in new ReaderPublishParam().setContentText(text).setAnonymous(1). It carries the
 * content-side fields that ReaderPublishBean also has, but no id, job state, progress, file path
 * maps or upload results. Unlike in ReaderPublishBean, from and bizzType have no defaults here, so
 * unset they read as null and 0.
 */
package com.netease.vopen.publish.upload.bean;

import com.netease.vopen.feature.newcom.CourseInfo2;
import com.netease.vopen.feature.newcom.bean.PubImageInfo;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.media.bean.MediaInfoBean;

import java.io.Serializable;
import java.util.List;

public class ReaderPublishParam implements Serializable {

    private String from;
    //业务id
    private int bizzType;
    /**
     * Package-private, as in ReaderPublishBean, so code in this package can read it directly
     * instead of through getSigning.
     */
    int signing;
    private GoPublishBean.GroupInfo groupInfo;
    /**
     * Null until setContentText is called; nothing here replaces it with an empty string.
     */
    private String contentText;
    //媒体内容，图片，视频
    private List<MediaInfoBean> mediaInfos;
    //课程信息
    private CourseInfo2 courseInfo;
    //普通发表类型
    private int selectType;
    //隐私
    private int anonymous;
    private PubImageInfo pubImageInfo;

    public String getFrom() {
        return from;
    }

    public ReaderPublishParam setFrom(String from) {
        this.from = from;
        return this;
    }

    public int getBizzType() {
        return bizzType;
    }

    public ReaderPublishParam setBizzType(int bizzType) {
        this.bizzType = bizzType;
        return this;
    }

    public int getSigning() {
        return signing;
    }

    public ReaderPublishParam setSigning(int signing) {
        this.signing = signing;
        return this;
    }

    public GoPublishBean.GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public ReaderPublishParam setGroupInfo(GoPublishBean.GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        return this;
    }

    public String getContentText() {
        return contentText;
    }

    public ReaderPublishParam setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public List<MediaInfoBean> getMediaInfos() {
        return mediaInfos;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also show up here.
     */
    public ReaderPublishParam setMediaInfos(List<MediaInfoBean> mediaInfos) {
        this.mediaInfos = mediaInfos;
        return this;
    }

    public int getSelectType() {
        return selectType;
    }

    public ReaderPublishParam setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    public CourseInfo2 getCourseInfo() {
        return courseInfo;
    }

    public ReaderPublishParam setCourseInfo(CourseInfo2 courseInfo) {
        this.courseInfo = courseInfo;
        return this;
    }

    public PubImageInfo getPubImageInfo() {
        return pubImageInfo;
    }

    /**
     * Stores the argument in pubImageInfo despite the different parameter name, and returns this
     * like the other setters.
     */
    public ReaderPublishParam setPubImageInfo(PubImageInfo infoBean) {
        this.pubImageInfo = infoBean;
        return this;
    }

    public int getAnonymous() {
        return anonymous;
    }

    /**
     * Stored as a plain int with no range check, so any value the caller passes is kept.
     */
    public ReaderPublishParam setAnonymous(int anonymous) {
        this.anonymous = anonymous;
        return this;
    }
}
