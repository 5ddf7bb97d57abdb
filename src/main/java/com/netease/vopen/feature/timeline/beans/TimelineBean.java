/*
 * Holds one timeline entry's data behind getters. Only galaxyBean and the vote and comment
 * counters have setters. The IActionBean methods map the entry onto the shared action interface,
 * returning fixed values (0 or an empty string) for subscribe id, tag, column and keyword.
 * UserPhotoBean describes one attached image, and its isVisible check lets a view skip images
 * lacking an address or a size.
 */
package com.netease.vopen.feature.timeline.beans;

import android.text.TextUtils;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

/**
 * 时间轴（动态）条目, the fields of the older mycenter.m.TimeLineItem.
 * type (getItemType) decides the item view (see TimelineViewFactory); as an IActionBean the entry
 * opens its shared content: getType() is contentType, the id typeId, the url pageUrl.
 * score is the paging cursor of the feed.
 */
public class TimelineBean implements IActionBean {
    private int id;
    private int type;
    private String typeId;
    private int contentType;
    private String pageUrl;
    private String plid;
    private String userId;
    private String userName;
    private String userAvatar;
    private int userType;
    private String content;
    private String description;
    private String shareTitle;
    private String shareImg;
    private long publishTime;
    private int voteCount;
    private int isVote;
    private int commentCount;
    private String score;
    private List<UserPhotoBean> imgList;
    /**
     * transient, so serialization that honours the modifier leaves it out; it is only filled
     * through setBeanOuterGalaxy.
     */
    private transient GalaxyBean galaxyBean;

    public int getId() {
        return id;
    }

    @Override
    public int getSubscribeid() {
        // Entries carry no subscribe id, so this is always 0.
        return 0;
    }

    @Override
    public int getType() {
        return contentType;
    }

    @Override
    public String getContentId() {
        return typeId;
    }

    @Override
    public String getPid() {
        // plid serves as the parent id.
        return plid;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public String getTitle() {
        // The action title and picture are the same values getShareTitle and getShareImg return.
        return shareTitle;
    }

    @Override
    public String getTag() {
        // Tag, column and keyword are always empty strings for timeline entries.
        return "";
    }

    @Override
    public String getPic() {
        return shareImg;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    /**
     * The raw type field, distinct from getType, which returns contentType for IActionBean.
     */
    public int getItemType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserType() {
        return userType;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getVoteCount() {
        return voteCount;
    }

    /**
     * voteCount, isVote and commentCount are the data fields with setters, so a row's counts can
     * change in place without a new bean.
     */
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getScore() {
        return score;
    }

    /**
     * Nothing here replaces a null imgList with an empty list, so callers must check for null.
     */
    public List<UserPhotoBean> getImgList() {
        return imgList;
    }

    public static class UserPhotoBean {
        private String imgUrl;
        private int width;
        private int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Shown only with an address and a nonzero size (the layout keeps the aspect ratio). */
        public boolean isVisible() {
            // Example: an address with width 640 and height 0 gives false, as does any size with
            // an empty address.
            return !TextUtils.isEmpty(imgUrl) && width != 0 && height != 0;
        }
    }
}
