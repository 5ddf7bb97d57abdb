/*
 * Data holder for one activity entry, with getters and no setters, so its fields are read only
 * through the getters and isShow is exposed as a boolean.
 */
package com.netease.vopen.feature.vactivities.bean;

/**
 * The activity entry a page shows (home top-right image), from the location-info config.
 */
public class ActivityConfigBean {

    private int id;
    private int clientType;
    /** 1 shows the entry. */
    private int isShow;
    private String imageUrl;
    private String frameUrl;
    private String jumpLink;
    private String popMsg;
    private String uniqueKey;

    public int getId() {
        return id;
    }

    public int getClientType() {
        return clientType;
    }

    /**
     * Any value other than 1 hides the entry, including the default 0 of an unset field.
     */
    public boolean isShow() {
        return isShow == 1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getPopMsg() {
        return popMsg;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }
}
