package com.netease.vopen.firefly.beans;

import java.util.List;

public class FireRecordInfo {

    //	status				Int			N	1-可领取<br/>
    //									2-已领取<br/>
    //									3-已过期
    public static final int STATE_NOT_RECEIVE   = 1;
    public static final int STATE_RECEIVED      = 2;
    public static final int STATE_OVERDUE       = 3;

    public int id;				//流萤明细id
    public List<FireRecordItemInfo> detailInfo;
    public long obtainDate;		//获取流萤的时间
    public int totalNum;				//总流萤数
    /**
     * Expected to be one of STATE_NOT_RECEIVE, STATE_RECEIVED or STATE_OVERDUE (1 to 3).
     */
    public int status;					//状态
}
