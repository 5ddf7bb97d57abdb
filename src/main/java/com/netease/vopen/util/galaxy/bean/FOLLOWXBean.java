package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class FOLLOWXBean {
    public String _pk;
    public String _pm;
    public String _pt;
    public String _rec_pt;
    public String action;
    public String column;
    public String follow_id;
    public String sub_id;
}
