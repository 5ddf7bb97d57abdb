package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;

/**
 * One row of an audio collection list. The first constructor makes a heading row tagged TYPE_TITLE
 * and the second a collection item tagged TYPE_COLLECT, so moduleType tells a list which fields
 * are filled. Fields the chosen constructor skips stay null, zero or false.
 */
public class AudioCollectBean implements EVTimeTracker, Serializable {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_COLLECT = 2;

    public String title;
    public String pid;
    public String imageUrl;
    public String description;
    public int hits;
    public int type;
    public int moduleType;
    public int id;
    public boolean hasMore;

    /**
     * Timestamps kept for EVTimeTracker; they start at zero and change only through the setters
     * below.
     */
    public long evBeginTime;
    public long refreshTime;
    /**
     * Position passed to the item constructor; heading rows keep 0.
     */
    public int index;

    public AudioCollectBean(int id, int type, String title, boolean hasMore) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.hasMore = hasMore;
        moduleType = TYPE_TITLE;
    }

    public AudioCollectBean(String pid, String title, String imgUrl,
            String description, int hits, int index) {
        this.title = title;
        this.pid = pid;
        imageUrl = imgUrl;
        this.description = description;
        this.hits = hits;
        moduleType = TYPE_COLLECT;
        this.index = index;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
