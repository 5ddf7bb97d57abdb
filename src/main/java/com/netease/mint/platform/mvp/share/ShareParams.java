package com.netease.mint.platform.mvp.share;

/**
 * What the live room hands its host app to share: the text, the page and the link that is posted, and
 * the room it is about.
 */
public class ShareParams {
    private String content;
    private String url;
    private String shareUrl;
    private String originUrl;
    private int roomId;
    /** A host's share: its title, text, cover picture, and who shares (1 the anchor, 2 a viewer). */
    private String title;
    private String description;
    private String coverUrl;
    private int shareType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
