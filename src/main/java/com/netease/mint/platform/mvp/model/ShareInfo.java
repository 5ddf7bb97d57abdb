package com.netease.mint.platform.mvp.model;

import java.io.Serializable;

/**
 * What a red packet or question shares (kept with it): its text, its page and the link that is posted,
 * the platform it goes to.
 */
public class ShareInfo implements Serializable {
    private String content;
    private String url;
    private String shareUrl;
    private String originUrl;
    private int platform;
    private Copy copy;

    /** The share's wording: its title, text and link. */
    public Copy getCopy() {
        return copy;
    }

    public static class Copy implements Serializable {
        private String title;
        private String desc;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
