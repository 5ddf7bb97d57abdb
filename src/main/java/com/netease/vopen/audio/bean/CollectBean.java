/*
 * Plain data holder with six public mutable fields and no methods or validation.
 */
package com.netease.vopen.audio.bean;

public class CollectBean {
    public String title;
    public String description;
    public String imageUrl;
    public String latestTitle;
    /**
     * As an int, hits defaults to 0 when never set.
     */
    public int hits;
    public String pid;
}
