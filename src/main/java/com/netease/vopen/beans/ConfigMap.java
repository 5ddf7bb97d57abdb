package com.netease.vopen.beans;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;

/**
 * Defaults apply when a value is not set. chooseDirectionTimeInterval is 0 hours,
 * phoneStateInterval is -1 (reporting not allowed), and grayStatus is 0 (gray is fetched).
 */
public class ConfigMap {
    /** 配置信息 */
    public ConfigInfo searchKeyword;
    public ConfigInfo feedbackConfig;
    public ConfigInfo refreshIco;
    public String articlePhotoEntranceImage;
    public String articlePhotoEntranceText;

    public boolean hideArticlePhoto;

    public List<PermissionInfo> permissionInfos;

    /** 学币配置信息 */
    public CoinConfigBean xuebiConfig;

    /** 启动所对应的勋章 */
    public List<MedalBean> startMedal;
    public int defaultCheckPayProtocol;

    public int assembleShowConfig;

    public int stickSwitch;
    public String stickTitle;
    public String stickIcon;
    public String stickH5Url;
    public String freeCdnH5Url;
    public String freeCdnTitle;
    public int freeCdnSwitch;
    /** 是否展示活动 0 不展示 1 展示 **/
    public int studyCoinMallSwitch;
    /** 签到相关配置 **/
    public ConfigSign dailySignConfig;
    /** 签到图标 **/
    public String signIcon;
    /** 签到H5 **/
    public String signH5Url;
    /** 是否弹出选择方向页面，时间间隔 单位 h **/
    public int chooseDirectionTimeInterval = 0;
    /** 获取手机状态配置 **/
    // 当前的状态： -1：不允许上报 0：0 1：wifi轮询 2：流量轮询 3：更改WIFI推送一次 4:更改流量状态推送一次
    public int phoneStateInterval = -1;

    // 灰度控制： 0：获取gray ，1 不获取gray
    public int grayStatus = 0;

    // read by the older CacheStore
    public List<ConfigInfo> hotKeywords;
    public ClassifyConfigInfo classifyConfig;
}
