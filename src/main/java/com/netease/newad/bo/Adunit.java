/*
 * Plain mutable holder for the ad-unit part of a request body. Each field is set and read through
 * its own accessor with no checks or defaults, so a string that was never set stays null.
 */
package com.netease.newad.bo;

import org.json.JSONObject;

/**
 * The ad unit part of an ad request body: which app, category and location ask for ads.
 */
public class Adunit {

    private String app;
    private String category;
    private String location;
    /**
     * app_version and ext_info keep underscores in their accessor names, while appChannel is camel
     * case; renaming any of these changes the methods that callers use.
     */
    private String app_version;
    private String blacklist;
    private String appChannel;
    /**
     * Stored by reference: the getter returns the same JSONObject that was set, so later edits by
     * the caller show up here.
     */
    private JSONObject ext_info;
    private String province;
    private String city;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public JSONObject getExt_info() {
        return ext_info;
    }

    public void setExt_info(JSONObject ext_info) {
        this.ext_info = ext_info;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
