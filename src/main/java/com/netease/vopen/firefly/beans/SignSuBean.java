/*
 * Pairs an integer type with the alert text to be shown.
 */
package com.netease.vopen.firefly.beans;

/**
 * 签到成功bean类<br/>
 *
 */

public class SignSuBean {

    public int type;
    public String alertInfo;    //提示的内容
}
