package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class LoginBean {
    public String _pt;
    public String action;
    public String plat;
    public String type;
}
