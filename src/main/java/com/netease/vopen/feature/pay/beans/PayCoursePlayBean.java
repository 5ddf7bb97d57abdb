package com.netease.vopen.feature.pay.beans;

/**
 * 订阅课点击视频音频、进入订阅课、课程列表
 * 请使用这个模型
 */
public class PayCoursePlayBean {

    //订阅课ID
    public String courseId;
    //订阅课title
    public String courseTitle;
    //课程列表点击获取的index,由于有type切换，内容可能不一样
    public int index;
    //视频课的视频长度
    public int length;
    //视频课的断点时间
    public int position;
    //音月刊的mid
    public String mid;
    //音频的 type
    public int contentType;
    //title
    public String contentTitle;

    /**是否已购买，0为未购买,1为VIP，2为已购*/
    public int buyOrNot;
}
