/*
 * Describes one discussion topic with its total and recent scores and a preview of one post. It
 * stores the two EVTimeTracker timestamps in public fields reached through the interface getters
 * and setters.
 */
package com.netease.vopen.feature.studycenter.beans;

import com.netease.vopen.feature.newcom.bean.FeedImage;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

public class SCDiscussBean implements EVTimeTracker {
    public long topicId;
    public String topicName;
    public String topicDesc;
    public int topicScore;//总分
    public int topicRecentScore;//近期总分
    public TopicContent topicContent;
    public long evBeginTime;
    public long refreshTime;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }

    /**
     * Nested preview of a single post: the author's name and photo, the text, and the attached
     * images.
     */
    public static class TopicContent {
        public String userName;
        public String userPhoto;
        public String description;
        public List<FeedImage> imgList;
    }
}
