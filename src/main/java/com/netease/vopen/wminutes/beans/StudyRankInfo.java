package com.netease.vopen.wminutes.beans;

public class StudyRankInfo {

    /**
     * rankType should hold one of these. Any other value matches neither ranking.
     */
    public static final int RANK_TYPE_WEEK = 1;
    public static final int RANK_TYPE_CONTINUOUS = 2;

    //用户id
    public String userId;
    /**
     * 1、上周本周排行榜
     * 2、连续学习天数排行榜
     */
    public int rankType;
    //头像地址
    public String photo;
    //昵称
    public String name;
    //列表id
    public int id;
    //总时间数
    public int totalDuration;
    //累计拥抱数
    public int voteCount;
    //排名
    public int rank;
    //是否点赞了这个人
    public int voteOrNot;
    //连续学习天数
    public int continuousDays;

}
