/*
 * Carries the results of a video playback diagnosis, such as ping, response header and name server
 * details, together with device and account fields. There is no factory, so callers fill the
 * fields themselves. toJson serialises them and returns an empty string if that fails.
 */
package com.netease.vopen.feature.feedback.beans;

import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.net.GsonHolder;

/**
 * 视频诊断
 */
public class VideoDiagnosisBean {

    private static final String TAG = "VideoDiagnosisBean";

    public String passport;// 通行证
    public String deviceId;
    public int platformType = 3;                // 固定为3
    public String videoId; //视频id
    public String appVersion;// app版本号
    public String ip;// 用户ip
    public long progress;// 视频进度
    public String videoUrl;// 视频地址
    public String cityDetail;// 当前用户设置的城市信息
    public String pingResult;      //ping的返回码
    public String responseHeaderInfo;      //Response请求头信息的相关解析
    public String nsinfo   ;         // ns的域名信息
    public String mobileVersion;      //手机型号
    public String mobileSystemVersion;//手机系统版本
    public String producer;         // 生产厂商

    public String toJson() {
        try {
            String json = GsonHolder.getGson().toJson(this);
            FeedbackApi.logDebug(TAG, TAG + ": " + json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
