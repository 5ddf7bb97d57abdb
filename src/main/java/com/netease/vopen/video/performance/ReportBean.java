package com.netease.vopen.video.performance;

/**
 * 上报实体类
 */
public class ReportBean {
    // 视频地址
    public String videoUrl;
    // 时间，总时间
    public long totalTime;
    // 视频长度
    public int duration;
    // 网络类型
    public String network;
    // 卡顿次数
    public int karTime;
    // 设备id
    public String deviceId;
    // 播放器类型
    public String playerType;
    // 版本号
    public String version;
    // 系统型号
    public String system;
    // 系统类型
    public String systemType;
    // 失败类型
    public String failType;
    // 失败原因
    public String failReason;
    // 所用dns
    public String dns;
    // 产品线
    public int productId;
    // 来源字段
    public String from;

    // APP来源 短视频
    public static final String FROM_VIDEO_SHORT = "short_video";
    // APP来源 直播视频
    public static final String FROM_VIDEO_LIVE = "live_video";
    // APP来源 微视频
    public static final String FROM_VIDEO_WMINUTES = "minites_video";
    // APP来源 付费视频
    public static final String FROM_VIDEO_PAY = "pay_video";
    // APP来源 免费视频
    public static final String FROM_VIDEO_FREE = "free_video";
    // APP来源 付费音频
    public static final String FROM_AUDIO_PAY = "pay_audio";
    // APP来源 免费音频
    public static final String FROM_AUDIO_FREE = "free_audio";

}
