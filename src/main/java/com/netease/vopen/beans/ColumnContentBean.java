/*
 * Plain data holder for one column content item: ids, titles, page and image links, publish time,
 * play and vote counts, and a previewAllowed int.
 */
package com.netease.vopen.beans;

public class ColumnContentBean {
    public int id;
    public String rid;
    public String title;
    public String columnTitle;
    public String plid;
    public int contentType;
    public String pageUrl;
    public String imageUrl;
    public long publishTime;
    public int playAmount;
    public int voteAmount;
    public String description;
    public int previewAllowed;
}
