/*
 * A plain mutable data holder for one upvoting user: an identifier, a display name, a photo and a
 * creation time, each filled through a setter.
 */
package com.netease.vopen.cmt.bcmt.bean;

/**
 * A user who upvoted a comment; uniqId identifies the user.
 */
public class UpBean {
    private String uniqId;
    private String name;
    private String photo;
    private long dbCreateTime;

    public String getUniqId() { return uniqId; }
    public void setUniqId(String uniqId) { this.uniqId = uniqId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setDbCreateTime(long dbCreateTime) { this.dbCreateTime = dbCreateTime; }
}
