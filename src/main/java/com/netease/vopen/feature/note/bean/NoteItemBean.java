package com.netease.vopen.feature.note.bean;

import com.netease.vopen.beans.UserExtInfo;

import java.util.List;

/**
 * One note of a note list (/open/mob/studynote/list.do, mynote/list.do, mystore/list.do): its
 * summary, points and pictures, counts, the writer and the course it was taken on.
 * evBeginTime and eVRefreshTime are exposure-tracking times kept on the row by the lists.
 */
public class NoteItemBean {
    public long id;
    public String noteTitle;
    public String noteTag;
    public String summary;
    public List<NotePoints> notePoints;
    public List<String> imageList;
    public int imageCount;
    public int itemCount;
    public int wordCount;
    public long publishTime;
    /** 100 under review, 200 rejected. */
    public int verifyStatus;
    /** Seconds of play before the player shows the note pop-up. */
    public long loadTime;
    public int voteCount;
    public int storeCount;
    public boolean hasLike;
    public boolean hasStore;
    public UserExtInfo userExtInfo;
    public CourseExtInfo courseExtInfo;

    public transient long evBeginTime;
    public transient long eVRefreshTime;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public boolean getHasLike() {
        return hasLike;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean getHasStore() {
        return hasStore;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    /** The course (video) a note was taken on. */
    public static class CourseExtInfo {
        public String plid;
        public String mid;
        public String title;
        public String imgurl;
        public String author;
        public String firstClassify;
        public int count;
    }
}
