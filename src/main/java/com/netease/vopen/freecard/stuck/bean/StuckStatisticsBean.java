/*
 * Serializable record of one playback stall. It holds the product, video and URL involved, the
 * client's network details (IP, CDN, DNS, network type), when the stall happened, where in the
 * video and how long it lasted, and the device, platform, OS and app identifiers. It only stores
 * values through plain getters and setters and renders them all in toString; nothing here
 * validates or fills them.
 */
package com.netease.vopen.freecard.stuck.bean;

import java.io.Serializable;

public class StuckStatisticsBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored or passed instances
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String pid; // 产品ID

    private String mid; // 视频ID

    private String url;  // 视频URL

    private String clientIp; // 客户端IP

    private String cdn; // cdn

    private String dns; // dns

    /**
     * Kept as a long while duration and position are int; the code fixes no unit for any of the
     * three, so callers must agree on one.
     */
    private long stuckTime;     // 卡顿发生的时间戳

    private int stuckDuration;  // 卡顿的时长

    private int stuckPosition;  // 卡顿发生的视频位置

    private String deviceId;    // 客户端deviceId

    private String platform;    // 客户端平台

    private String os;          // 系统版本

    private String app;         // app版本

    private String networkType; // 手机网络类型

    @Override
    public String toString() {

        // Prints all fourteen fields, placing the three stall values right after url rather than
        // in declaration order. Unset strings print as "null" and unset numbers as 0.
        StringBuffer buffer = new StringBuffer();

        buffer.append("pid: ").append(pid)
                .append(" mid: ").append(mid)
                .append(" url: ").append(url)
                .append(" stuckTime: ").append(stuckTime)
                .append(" stuckDuration: ").append(stuckDuration)
                .append(" stuckPosition: ").append(stuckPosition)
                .append(" clientIp: ").append(clientIp)
                .append(" cdn: ").append(cdn)
                .append(" dns: ").append(dns)
                .append(" deviceId: ").append(deviceId)
                .append(" platform: ").append(platform)
                .append(" os: ").append(os)
                .append(" app: ").append(app)
                .append(" networkType: ").append(networkType);

        return buffer.toString();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public long getStuckTime() {
        return stuckTime;
    }

    public void setStuckTime(long stuckTime) {
        this.stuckTime = stuckTime;
    }

    public int getStuckDuration() {
        return stuckDuration;
    }

    public void setStuckDuration(int stuckDuration) {
        this.stuckDuration = stuckDuration;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getStuckPosition() {
        return stuckPosition;
    }

    public void setStuckPosition(int stuckPosition) {
        this.stuckPosition = stuckPosition;
    }
}
