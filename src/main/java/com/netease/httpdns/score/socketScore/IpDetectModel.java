package com.netease.httpdns.score.socketScore;

/**
 * One address of a host to measure: the delay added to its connect time (so IPv6 can be preferred) and the time
 * measured, -1 when it could not connect.
 */
public class IpDetectModel {
    private String domain;
    private String ip;
    private int delay;
    private int time;

    public IpDetectModel() {
    }

    public IpDetectModel(String domain, String ip, int delay) {
        this.domain = domain;
        this.ip = ip;
        this.delay = delay;
    }

    public IpDetectModel(IpDetectModel other) {
        this(other.domain, other.ip, other.delay);
        time = other.time;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDelay() {
        return delay;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return ip + ":" + time + "ms";
    }
}
