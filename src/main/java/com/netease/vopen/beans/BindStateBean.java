package com.netease.vopen.beans;

/**
 * Both fields default to 0, meaning all switches on and not bound.
 */
public class BindStateBean {
    /** 0：全部开启，1：qq开启, 2：微信开启， 3：微博开启 **/
    public int switchStatus;
    /** 是否绑定，0:未绑定，1:已绑定 **/
    public int isBind;
}
