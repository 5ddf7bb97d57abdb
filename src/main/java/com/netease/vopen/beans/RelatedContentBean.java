/*
 * Plain holder for a related item's title, plan, content type and content id.
 */
package com.netease.vopen.beans;

public class RelatedContentBean {

    public String title;
    public int planId;
    public int contentType;
    public int contentId;
}
