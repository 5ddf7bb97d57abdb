/*
 * Holds the ad configuration the app reads to decide where and how ads appear: trigger thresholds
 * for slide and shake interactions, per-style position mappings, the availableAds integer list,
 * feed insertion points and several switches for feed and splash ads. The private lists start
 * empty, except availableAds, which stays null until it is set. Both nested classes are non-static
 * inner classes, so building one outside this class needs an enclosing AdConfigBean instance.
 */
package com.netease.vopen.ad.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置信息
 */
public class AdConfigBean {

    private int slideThreshold;//上滑触发阈值
    private int shakeThreshold;//摇一摇触发阈值
    /**
     * Starts as an empty list, so getPositionInfos returns a usable list until a setter replaces
     * it, possibly with null.
     */
    private List<PositionInfo> positionInfos = new ArrayList<>();
    /**
     * Has no initializer, so getAvailableAds returns null until setAvailableAds is called.
     */
    private List<Integer> availableAds;
    private List<FeedLocations> feedLocations = new ArrayList<>();

    public List<FeedLocations> getFeedLocations() {
        return feedLocations;
    }

    public void setFeedLocations(List<FeedLocations> feedLocations) {
        this.feedLocations = feedLocations;
    }

    public List<Integer> getAvailableAds() {
        return availableAds;
    }

    public void setAvailableAds(List<Integer> availableAds) {
        this.availableAds = availableAds;
    }

    public class FeedLocations{
        private String location;
        private int showPosition;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getShowPosition() {
            return showPosition;
        }

        public void setShowPosition(int showPosition) {
            this.showPosition = showPosition;
        }
    }

    public int getSlideThreshold() {
        return slideThreshold;
    }

    public void setSlideThreshold(int slideThreshold) {
        this.slideThreshold = slideThreshold;
    }

    public int getShakeThreshold() {
        return shakeThreshold;
    }

    public void setShakeThreshold(int shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
    }

    public List<PositionInfo> getPositionInfos() {
        return positionInfos;
    }

    public void setPositionInfos(List<PositionInfo> positionInfos) {
        this.positionInfos = positionInfos;
    }

    /**
     * These four switches are public fields with no accessors and are read and written directly.
     */
    public int enableFeedAd;     //feed流是否启用广告
    public int csjSplashAdLoadType;    //启动广告加载 ： 0-优先轮询开屏广告，失败后加载穿山甲开屏广告 ； 1-只显示穿山甲开屏广告
    public int enableHotSplash;     //是否启用热启广告
    public long hotSplashInterval;  //热启广告显示的间隔，小于该间隔则不显示

    public class PositionInfo {
        private int adType;     //广告样式
        /**
         * Starts empty, so a lookup on a fresh PositionInfo finds nothing instead of failing on
         * null.
         */
        private Map<String, String> adPositionMap = new HashMap<>();

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public Map<String, String> getAdPositionMap() {
            return adPositionMap;
        }

        public void setAdPositionMap(Map<String, String> adPositionMap) {
            this.adPositionMap = adPositionMap;
        }
    }
}
