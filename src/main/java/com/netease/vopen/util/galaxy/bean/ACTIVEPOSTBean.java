package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class ACTIVEPOSTBean {
    public String _pm;
    public String _pt;
    public String _rec_pm;
    public String _rec_pt;
    public String action;
    public int clock;
    public String column;
    public String group_id;
    public String topic_id;
    public String type;
}
