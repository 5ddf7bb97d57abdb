package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class SUBPAGEBean {
    public String _pm;
    public String _pt;
    public String _rec_pt;
    public String column;
    public String id;
    public String tag;
    public String type;
    public String action;
}
