package com.netease.vopen.classbreak.community;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;

/**
 * HmCommunityFragment2's model: the feed requests of CommunityDataManager plus the state the tab
 * pages with, the sort (1 hot, 2 new, 3 collection), the list cursor and page time, and the
 * friends' trend score with the trends cursor that grows each time no new trend came back.
 */
public class CommunityApi extends CommunityDataManager {

    private int sortType = 2;
    private String cursor = "";
    private long pageTime;
    private String userScore;
    private long statsParam = 1;

    public void requestQuestions(int type, String cursor, long pageTime) {
        loadItems(type, cursor);
    }

    public void requestUserStats(String score, long statsParam) {
        loadDynamic(score, statsParam);
    }

    /** The sort's entry in the sort popup: new 0, hot 1, collection 2. */
    public int getSortIndex(int from) {
        return sortType == 1 ? 1 : sortType == 3 ? 2 : 0;
    }

    public int getSortTitleRes() {
        return sortType == 1 ? R.string.community_hot
                : sortType == 3 ? R.string.community_collection : R.string.community_new;
    }

    public boolean isHotSort() {
        return sortType == 1;
    }

    public boolean isNewestSort() {
        return sortType == 2;
    }

    public boolean isCollectionSort() {
        return sortType == 3;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public long getPageTime() {
        return pageTime;
    }

    public void setPageTime(long pageTime) {
        this.pageTime = pageTime;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public long getStatsParam() {
        return statsParam;
    }

    public void clearTrendsState() {
        statsParam += 1;
    }

    public void release() {
        clearCallbacks();
    }
}
