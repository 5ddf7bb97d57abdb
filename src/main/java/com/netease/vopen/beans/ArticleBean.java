/*
 * Holds one article record of a list: its text, timing, hit and comment data, and images. Every
 * field is private and has a plain setter and getter. The two exceptions are getStatus, which
 * turns an unset status into 0, and getOrigUrl, which hands the String address back typed as
 * Object. ImageBean describes one image of the article's list.
 */
package com.netease.vopen.beans;

import java.util.List;

/**
 * 文章列表
 *
 */

public class ArticleBean {

    private String description;
    private int sourceId;
    private String thirdId;
    private String title;
    private long publishTime;
    private long dbCreateTime;
    private long dbUpdateTime;
    private int hits;
    private String origUrl;
    private String commentBoard;
    private String commentId;
    private int type;
    private int imageCount;
    private String imageUrl;
    /**
     * Boxed, so it stays null until setStatus or a reflective filler stores a value.
     */
    private Integer status;
    private int id;
    private int weight;
    private int isRecommend;
    /**
     * Plain text here, while ArticleImgBean keeps its content as a list of items.
     */
    private String content;
    private List<ImageBean> imageList;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setDbCreateTime(long dbCreateTime) {
        this.dbCreateTime = dbCreateTime;
    }

    public void setDbUpdateTime(long dbUpdateTime) {
        this.dbUpdateTime = dbUpdateTime;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setOrigUrl(String origUrl) {
        this.origUrl = origUrl;
    }

    public void setCommentBoard(String commentBoard) {
        this.commentBoard = commentBoard;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The int is autoboxed into the Integer field, so after any call the field is no longer null.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public String getDescription() {
        return description;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public long getDbUpdateTime() {
        return dbUpdateTime;
    }

    public int getHits() {
        return hits;
    }

    /**
     * The String is returned typed as Object, so callers must cast it or call toString to use it
     * as text.
     */
    public Object getOrigUrl() {
        return origUrl;
    }

    public String getCommentBoard() {
        return commentBoard;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A status never set reads as 0, which getStatus cannot tell apart from a stored 0.
     */
    public int getStatus() {
        return status == null ? 0 : status;
    }

    public int getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }


    /**
     * An inner, non-static class, so building one with new needs an enclosing ArticleBean
     * instance.
     */
    public class ImageBean {
        public int type;
        public String url;
        public String size;
    }
}
