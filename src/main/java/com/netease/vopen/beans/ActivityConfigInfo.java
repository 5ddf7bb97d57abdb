/*
 * Holds the icons and web page addresses for a sign entry and a stick entry.
 */
package com.netease.vopen.beans;

public class ActivityConfigInfo {

    public String signIcon;
    public String signH5Url;
    public String stickIcon;
    public String stickH5Url;
    public String stickTitle;
    //开关
    public int stickSwitch;


}
