package com.netease.vopen.firefly.beans;

/**
 * Plain data holder; rankNum and fireflyAmount are kept as given, unchecked.
 */
public class FireRankInfo {
    public String userId;		//用户id
    public String userName;		//用户名
    public String userAvatar;	//用户头像
    public int fireflyAmount;	//流萤数
    public int rankNum;			//排名
}
