package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class RFCBean {
    public String _pt;
    public String action;
    public String column;
    public String id;
    public String reason;
    public String type;
}
