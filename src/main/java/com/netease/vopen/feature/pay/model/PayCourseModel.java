/*
 * A model with only a no-argument constructor and no state yet.
 */
package com.netease.vopen.feature.pay.model;

/**
 * 付费课程播放的数据模型。AudioPlayerHelper 只创建它（无参构造），尚未调用其它成员。
 */
public class PayCourseModel {

    public PayCourseModel() {
    }
}
