package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class SearchBean {
    public String _pm;
    public String _pt;
    public String keyword;
    public String type;
    public String column;
    public String source;
    public String searchid;
    public String lab_name;
}
