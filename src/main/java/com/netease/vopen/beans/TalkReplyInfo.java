package com.netease.vopen.beans;

/**
 * 话题评论
 */
public class TalkReplyInfo {
    /**
     * Plain holder with no constructor logic; every field is 0 or null until assigned.
     */
    public int id;
    public int parentId;//回复父Id
    public int commentId;//回复id
    public String userNameFrom;//回复人用户名字
    public String userIdFrom;//回复人用户id
    public String userPhotoFrom;//回复人用户头像
    public String userNameTo;//被回复人用户姓名
    public String userIdTo;//被回复人用户id
    public String userPhotoTo;//被回复人用户头像
    public int status;//状态
    public int replyCount;//评论数量
    public String content;//回复内容
    public long dbCreateTime;//创建时间
    public long dbUpdateTime;//回复更新时间
}
