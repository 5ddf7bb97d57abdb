/*
 * Plain data holder for a user's firefly home data: profile, collected and target counts, ranking,
 * the latest record and the uncollected records, both as FireRecordInfo.
 */
package com.netease.vopen.firefly.beans;

import java.util.List;

public class FireflyPlanUserHomeInfo {
    public String userId;				//用户id
    public String userName;				//用户名
    public String userAvatar;			//用户头像
    public int currentCollectCount;		//用户已收集萤火数量
    public int targetCollectCount;		//用户目标收集额度
    public int currentRanking;					//用户总萤火排名
    public int totalParticipantCount;			//总参与人数
    public FireRecordInfo lastObtainDetail;			//最近的流萤数详情
    public List<FireRecordInfo> notCollectDetails;	//用户未领取的流萤数记录列表
}
