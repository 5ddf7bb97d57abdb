/*
 * Sign-in display switches, each a 0 or 1 flag as the field comments describe.
 */
package com.netease.vopen.beans;

public class ConfigSign {
    /**
     * 0:不显示头像上的红点，1：显示头像上的红点
     */
    public int showProfile;
    /**
     * 0:不显示个人主页入口，1：显示大角标入口
     */
    public int showCorner;
    /**
     * 0:不弹出签到活动页面，1：签到和未签到都弹出，
     */
    public int showAct;
}
