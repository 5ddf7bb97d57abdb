package com.netease.vopen.firefly.beans;

/**
 * Plain data holder with no checks. status is expected to be one of the STATE_ constants, 1 to 5,
 * but nothing here enforces it.
 */
public class BookInfo {

    /* <br/>
     * status				Int			N	1-未捐赠<br/>
	 * 						2-已捐赠<br/>
	 * 						3-未开始<br/>
	 * 						4-已结束<br/>
	 * 						5-书籍不足<br/>
     */

    public static final int STATE_NOT_DONATE    = 1;
    public static final int STATE_ALREADY_DONATE= 2;
    public static final int STATE_NOT_START     = 3;
    public static final int STATE_FINISHED      = 4;
    public static final int STATE_NOT_ENOUGH    = 5;


    public int id;			//书籍id
    public String bookName;	//书籍名称
    public String bookImg;	//书籍图片
    public String bookDesc;	//书籍简介
    public String donorObject; //捐赠对象
    public int targetCount;	//书籍目标数量
    public int completedCount; //书籍完成数量
    public int status;		//状态
    public String title;		//状态描述
    public long startTime;		//开始时间
    public long endTime;		//结束时间
    public long donationTime;   //用户捐赠时间
    public int holdAmount;		//用户流萤数
    public int needAmount;		//所需流萤数
}
