/*
 * Plain holder for a collection's display data, with no behavior or parcelling.
 */
package com.netease.vopen.feature.audio.bean;

public class CollectBean {
    public String title;
    public String description;
    public String pid;
    public String imageUrl;
    public String latestTitle;
    public int hits;
}
