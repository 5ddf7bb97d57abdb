/*
 * Holds the fields of an image article: text metadata, source details, counters, timestamps and
 * two lists of ItemBean entries. Every field has a getter, but only some have setters, so most
 * values are filled from outside these methods. ArticleImgModle, for example, parses a network
 * response straight into this type.
 */
package com.netease.vopen.feature.article.beans;

import com.netease.vopen.beans.ItemBean;

import java.util.List;

public class ArticleImgBean {

    private String description, origUrl, title, sourceName, sourceIcon,
            imageUrl;
    private String thirdId, weiboName;
    /**
     * Public, unlike the other fields, while still having getters of their own.
     */
    public String commentId, commentBoard;
    private int sourceId, status, hits, id, weight, type, isRecommend;
    /**
     * Stored as plain long values; nothing here fixes their unit or time zone.
     */
    private long dbCreateTime, dbUpdateTime, publishTime;
    /**
     * Same ItemBean element type that ArticleContentAdapter renders row by row.
     */
    private List<ItemBean> content;
    private List<ItemBean> imageList;
    /**
     * Kept separately from imageList, so nothing here ensures it matches that list's size.
     */
    private int imageCount;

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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public List<ItemBean> getContent() {
        return content;
    }

    public void setContent(List<ItemBean> content) {
        this.content = content;
    }

    public List<ItemBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ItemBean> imageList) {
        this.imageList = imageList;
    }

    public String getWeiboName() {
        return weiboName;
    }

    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }
}
