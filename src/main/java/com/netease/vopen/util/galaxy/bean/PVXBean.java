package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class PVXBean {
    public String _pm;
    public String _pt;
    public String _rec_pm;
    public String _rec_pt;
    public String column;
    public String id;
    public String keyword;
    public String pay_type;
    public float pg;
    public String type;
}
