/*
 * Holds an article whose content and images are lists of ItemBean entries, plus its source's name
 * and icon and a Weibo name. Most fields are private. Several of them have only a getter:
 * description, sourceId, publishTime, hits, origUrl, id and the others without setters. These can
 * only be filled by reflection and otherwise read as null or zero.
 */
package com.netease.vopen.beans;

import java.util.List;

/**
 *
 * 文章实体bean
 */
public class ArticleImgBean {
    private String description;
    private int sourceId;
    private String thirdId;
    private String title;
    private long publishTime;
    private long dbCreateTime;
    private long dbUpdateTime;
    private int hits;
    private String origUrl;
    /**
     * These two are public and have no setters, so they are written directly or by reflection.
     */
    public String commentBoard;
    public String commentId;
    private int type;
    private int imageCount;
    private String imageUrl;
    /**
     * A plain int, unlike ArticleBean's boxed status, so an unset value and 0 look the same.
     */
    private int status;
    private int id;
    private int weight;
    private int isRecommend;

    /**
     * Content comes as a list of items here, not as one text.
     */
    private List<ItemBean> content;
    private List<ItemBean> imageList;

    private String sourceName  ;
    private String sourceIcon  ;
    private String weiboName;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Source name and icon are the only fields here with both a setter and a getter besides the
     * list and weibo fields.
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public void setContent(List<ItemBean> content) {
        this.content = content;
    }

    public void setImageList(List<ItemBean> imageList) {
        this.imageList = imageList;
    }

    public String getCommentBoard() {
        return commentBoard;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public long getDbUpdateTime() {
        return dbUpdateTime;
    }

    public String getDescription() {
        return description;
    }

    public int getHits() {
        return hits;
    }

    public int getId() {
        return id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public String getOrigUrl() {
        return origUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public List<ItemBean> getContent() {
        return content;
    }

    public List<ItemBean> getImageList() {
        return imageList;
    }

    public String getWeiboName() {
        return weiboName;
    }

    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }
}
