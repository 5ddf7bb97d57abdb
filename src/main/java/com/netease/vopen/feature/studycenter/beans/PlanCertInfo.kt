/*
 * Describes one plan certificate: its target and plan, the user's certificate status, join state
 * and progress, how many others earned it and their avatars, and the begin and refresh times that
 * a tracker reads and writes.
 */
package com.netease.vopen.feature.studycenter.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

import java.util.ArrayList

/**
 * 证书信息
 */
class PlanCertInfo: EVTimeTracker {

    companion object {
        const val CERT_TYPE = 254
    }


    var targetId           =    0     //目标Id
    var planKey            =    ""    //计划的key
    var icon               =    ""    //图标
    var certName           =    ""    //证书名称
    var certTip            =    ""    //证书描述文案
    var certNo             =    ""    //证书编号
    var certStatus         =    0     //证书状态，1已达成 0未达成
    var joinStatus         =    0     //加入状态，2未加入  0已加入但未完成  1已完成
    var certPublishTime    =    0L    //证书发布时间
    var certAchieveCnt     =    0     //该证书达成人数
    var username           =    ""    //用户名字
    var avatar             =    ""    //用户头像
    var processRate        =    0.0   //用户证书进度信息
    /**
     * This list starts out empty but is nullable, so code that reads it must handle null.
     */
    var certAvaterList     :    List<String>? = ArrayList()  //达成证书的用户头像
    var planName           =    ""

    //打点计时用
    var evBeginTime        =    0L
    /**
     * Private, so it can be changed only through setEVRefreshTime.
     */
    private var refreshTime:    Long = 0

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    override fun setEVBeginTime(evBeginTime: Long) {
        this.evBeginTime = evBeginTime
    }

    override fun setEVRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    /**
     * Carries only a heading text, which defaults to empty.
     */
    class MoreCertTitle(var moreCertTitle: String = ""){

    }

}
