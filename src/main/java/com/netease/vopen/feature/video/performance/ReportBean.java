/*
 * Field holder that Gson turns into the param query value of every monitoring report; each report
 * fills only the fields it needs and leaves the rest at their defaults.
 */
package com.netease.vopen.feature.video.performance;

public class ReportBean {
    //视频来源
    public static final String FROM_VIDEO_PAY = "pay_video";
    public static final String FROM_VIDEO_FREE = "free_video";
    public static final String FROM_VIDEO_WMINUTES = "minites_video";
    public static final String FROM_VIDEO_SHORT = "short_video";
    public static final String FROM_VIDEO_LIVE = "live_video";
    public static final String FROM_AUDIO_PAY = "pay_audio";
    public static final String FROM_AUDIO_FREE = "free_audio";

    public String deviceId;
    public long totalTime;// 表示首屏时间和总时间
    public String videoUrl;
    public String network;
    public String version;
    public String system;
    public String playerType;
    public String dns;
    /**
     * Filled with the player duration divided by 1000.
     */
    public int duration;
    public String failType;// 失败类别
    public String failReason;// 失败理由
    public String systemType;
    public int productId;
    public String from;//视频来源
    /**
     * Stall count, set by reportKadun before sending.
     */
    public int karTime;
}
