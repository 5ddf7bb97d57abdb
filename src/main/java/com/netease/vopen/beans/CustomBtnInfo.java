/*
 * Describes a custom button: two names, picture and request links, plus flag and status ints.
 */
package com.netease.vopen.beans;

public class CustomBtnInfo {
    public static final int FLAG_ENABLE = 1;
    public static final int FLAG_DISABLE = 2;
    public String activeName;
    public String statusName;
    public String picUrl;
    public String requestUrl;
    public int flag;
    public int status;
}
