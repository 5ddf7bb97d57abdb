/*
 * Plain data holder for an alarm background's image, title and publish time.
 */
package com.netease.vopen.feature.alarm.beans;

public class AlarmBgBean {
    //背景图片地址
    public String imageUrl;

    //标题
    public String title;
    //发布时间
    public String publishTime;
}
