/*
 * Carries one topic with its author, vote and reply counts, review state and timestamps;
 * Serializable so it can travel whole.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * 话题
 */
public class TalkInfo implements Serializable {
    public int id;//话题id
    public int targetId;
    public int type;//话题类型
    public String imageUrl;//话题图片
    public String userId;
    public String userPhoto;
    public String userName;
    public String content;
    public int status;//话题状态
    public int checkStatus;//审核状态
    public int isVote;//用户是否投票过
    public int voteCount;//投票数量
    public int replyCount;//回复数量
    public long dbCreateTime;//话题创建时间
    public long dbUpdateTime;//话题更新时间

    public String showPicUrl;

    /**
     * Fills only identity, type, image, content and author fields; counters, status flags,
     * timestamps and targetId stay zero and showPicUrl stays null until set directly.
     */
    public TalkInfo(int talkId, int type, String imgUrl, String content, String userId, String userPhoto, String userName) {
        id = talkId;
        this.type = type;
        imageUrl = imgUrl;
        this.userId = userId;
        this.userPhoto = userPhoto;
        this.userName = userName;
        this.content = content;
    }
}
